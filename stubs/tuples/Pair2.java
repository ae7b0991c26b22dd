// Stand-in for kotlin-stdlib's renamed name: kotlin.Pair (fields first, second).
package tuples;

import kotlin.jvm.internal.Intrinsics;

/** kotlin.Pair is final and the callers read fields, so this is a pair that answers as kotlin.Pair does. */
public final class Pair2<A, B> implements java.io.Serializable {
    public final A first;
    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair2)) {
            return false;
        }
        Pair2<?, ?> that = (Pair2<?, ?>) other;
        return Intrinsics.areEqual(first, that.first) && Intrinsics.areEqual(second, that.second);
    }

    @Override
    public int hashCode() {
        return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
    }

    /** Same text as kotlin.Pair: "(first, second)". */
    @Override
    public String toString() {
        return new kotlin.Pair<>(first, second).toString();
    }
}

// Stand-in for kotlin-stdlib's obfuscated name: kotlin.Pair (fields a = first, b = second).
package Q5;

import kotlin.jvm.internal.Intrinsics;

public final class g_2<A, B> implements java.io.Serializable {
    public final A a;
    public final B b;

    public g_2(A first, B second) {
        this.a = first;
        this.b = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof g_2)) {
            return false;
        }
        g_2<?, ?> that = (g_2<?, ?>) other;
        return Intrinsics.areEqual(a, that.a) && Intrinsics.areEqual(b, that.b);
    }

    @Override
    public int hashCode() {
        return (a == null ? 0 : a.hashCode()) * 31 + (b == null ? 0 : b.hashCode());
    }

    /** Same text as kotlin.Pair: "(first, second)". */
    @Override
    public String toString() {
        return new kotlin.Pair<>(a, b).toString();
    }
}

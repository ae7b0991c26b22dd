// Stand-in for kotlin-stdlib's obfuscated name: kotlin.Triple (fields a = first, b = second, c = third).
package Q5;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unlike kotlin.Triple, this has no componentN or copy functions; callers read the fields a, b and
 * c directly.
 */
public final class l_2<A, B, C> implements java.io.Serializable {
    public final A a;
    public final B b;
    public final C c;

    public l_2(A first, B second, C third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof l_2)) {
            return false;
        }
        l_2<?, ?, ?> that = (l_2<?, ?, ?>) other;
        return Intrinsics.areEqual(a, that.a) && Intrinsics.areEqual(b, that.b) && Intrinsics.areEqual(c, that.c);
    }

    @Override
    public int hashCode() {
        int result = a == null ? 0 : a.hashCode();
        result = result * 31 + (b == null ? 0 : b.hashCode());
        return result * 31 + (c == null ? 0 : c.hashCode());
    }

    /** Same text as kotlin.Triple: "(first, second, third)". */
    @Override
    public String toString() {
        return new kotlin.Triple<>(a, b, c).toString();
    }
}

// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.CollectionsKt (f = toIntArray, g = listOf(vararg)).
package L3;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class A5_2 {
    private A5_2() {
    }

    /** toIntArray(collection of Integer). */
    public static int[] f(Collection<Integer> collection) {
        return CollectionsKt.toIntArray(collection);
    }

    /** listOf(vararg elements): a fixed-size list over the array. */
    @SafeVarargs
    public static <T> List<T> g(T... elements) {
        return CollectionsKt.listOf(elements);
    }
}

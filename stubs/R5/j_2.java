// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.ArraysKt / SetsKt (b = asList(array), v = setOf(vararg)).
package R5;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;

public final class j_2 {
    private j_2() {
    }

    /** Array asList(array) (the callers only iterate the result; asIterable would do the same). */
    public static <T> List<T> b(T[] array) {
        return ArraysKt.asList(array);
    }

    /** setOf(vararg elements): a LinkedHashSet in the given order. */
    @SafeVarargs
    public static <T> Set<T> v(T... elements) {
        return SetsKt.setOf(elements);
    }
}

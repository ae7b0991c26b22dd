// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.ArraysKt (toList).
package collections;

import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;

public final class ArrayIterables {
    private ArrayIterables() {
    }

    /** toList(array): a new read-only list of the elements. */
    public static <T> List<T> toList(T[] array) {
        return ArraysKt.toList(array);
    }

    /** toSet(array): a read-only set in array order. */
    public static <T> Set<T> toSet(T[] array) {
        return ArraysKt.toSet(array);
    }

    /**
     * joinToString(array, transform) as R8 left it: the mask is Kotlin's default-argument mask
     * (25 = separator, limit and truncated defaulted). The prefix and postfix that R8 folded away
     * are taken as "[" and "]" (inferred; array printing).
     */
    public static String join(Object[] array, kotlin.jvm.functions.Function1 transform, int mask) {
        return ArraysKt.joinToString(array, ", ", "[", "]", -1, "...", transform);
    }
}

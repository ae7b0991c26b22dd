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
}

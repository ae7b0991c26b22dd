// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.CollectionsKt (collectionSizeOrDefault) under the callers' name collections.Iterables.
package collections;

import java.util.Collection;

public final class Iterables {
    private Iterables() {
    }

    /** collectionSizeOrDefault(iterable, default): the size of a Collection, else the default. */
    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultValue) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultValue;
    }
}

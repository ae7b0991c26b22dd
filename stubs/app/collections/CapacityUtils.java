// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.CollectionsKt (capacityFor = collectionSizeOrDefault).
package app.collections;

import kotlin.collections.CollectionsKt;

public final class CapacityUtils {
    private CapacityUtils() {
    }

    /** collectionSizeOrDefault(iterable, default): the size of a Collection, else the default. */
    public static <T> int capacityFor(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

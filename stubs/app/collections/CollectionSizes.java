// Stand-in for kotlin-stdlib's CollectionsKt under the callers' renamed name (app.collections.CollectionSizes; sizeOrDefault = collectionSizeOrDefault).
package app.collections;

import kotlin.collections.CollectionsKt;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    /** The iterable's size when it is a Collection, else the default. */
    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

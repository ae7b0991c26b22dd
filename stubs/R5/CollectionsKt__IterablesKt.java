// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.CollectionsKt__IterablesKt, a part class
// that Java can't name (collectionSizeOrDefault).
package R5;

import kotlin.collections.CollectionsKt;

public final class CollectionsKt__IterablesKt {
    private CollectionsKt__IterablesKt() {
    }

    /** collectionSizeOrDefault(iterable, default): the size of a Collection, else the default. */
    public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

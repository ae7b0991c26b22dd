// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.CollectionsKt__IterablesKt (k = collectionSizeOrDefault).
package R5;

import kotlin.collections.CollectionsKt;

public final class m_2 {
    private m_2() {
    }

    /** collectionSizeOrDefault(iterable, default). */
    public static <T> int k(Iterable<? extends T> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}

// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.CollectionsKt.removeAll(MutableList,
// predicate) as removeMatching.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class CollectionFilters {
    private CollectionFilters() {
    }

    /** Removes the elements for which predicate answers true; whether any was removed. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static boolean removeMatching(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }
}

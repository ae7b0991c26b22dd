// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.CollectionsKt (addAll(collection, elements);
// the call sites pass (elements, collection): swapped).
package collections;

import java.util.Collection;
import kotlin.collections.CollectionsKt;

public final class MutableCollectionUtils {
    private MutableCollectionUtils() {
    }

    /** addAll(collection, elements); the call sites pass (elements, collection). */
    public static <T> boolean addAll(Iterable<? extends T> elements, Collection<? super T> collection) {
        return CollectionsKt.addAll(collection, elements);
    }
}

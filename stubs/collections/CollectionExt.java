// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.CollectionsKt (plus, minus, toSet).
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public final class CollectionExt {
    private CollectionExt() {
    }

    /** plus(collection, elements): a new list of both; Kotlin builds it as an ArrayList, which the callers' type expects. */
    public static <T> ArrayList<T> plus(Collection<? extends T> collection, Iterable<? extends T> elements) {
        List<T> sum = CollectionsKt.plus(collection, elements);
        return sum instanceof ArrayList ? (ArrayList<T>) sum : new ArrayList<T>(sum);
    }

    /** minus(iterable, element): a new list without the first occurrence of element. */
    public static <T> List<T> minus(Iterable<? extends T> iterable, T element) {
        return CollectionsKt.minus(iterable, element);
    }

    /** toSet(iterable): a read-only set in iteration order. */
    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionsKt.toSet(iterable);
    }
}

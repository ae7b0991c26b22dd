// Stand-in for kotlin-stdlib's CollectionsKt under the callers' renamed name (app.collections.ListJoins; distinct, plus(element, list) = list + element: arguments swapped).
package app.collections;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.List;

public final class ListJoins {
    private ListJoins() {
    }

    /** The distinct elements, in their first order. */
    public static <T> List<T> distinct(Iterable<? extends T> iterable) {
        return CollectionsKt.distinct(iterable);
    }

    /** CollectionsKt.plus(list, element): a new list of list's elements then element; the call sites pass (element, list). */
    @SuppressWarnings("unchecked")
    public static List<Object> plus(Object element, Collection<?> list) {
        return CollectionsKt.plus((Collection<Object>) list, element);
    }
}

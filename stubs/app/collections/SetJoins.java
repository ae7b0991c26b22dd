// Stand-in for kotlin-stdlib's SetsKt.plus under the callers' renamed name (app.collections.SetJoins).
package app.collections;

import kotlin.collections.CollectionsKt;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class SetJoins {
    private SetJoins() {
    }

    /** The elements of set, then those of elements not in it, in order (set + elements). */
    @SuppressWarnings("unchecked")
    public static LinkedHashSet<Object> plus(Collection<?> set, Iterable<?> elements) {
        LinkedHashSet<Object> result = new LinkedHashSet<>(set);
        CollectionsKt.addAll(result, (Iterable<Object>) elements);
        return result;
    }
}

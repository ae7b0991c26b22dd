// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.CollectionsKt (plus, minus, toSet).
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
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

    /** toList(iterable): a new list in iteration order. */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toIntArray(collection of Int). */
    public static int[] toIntArray(Collection<Integer> collection) {
        return CollectionsKt.toIntArray(collection);
    }

    /** toFloatArray(collection of Float). */
    public static float[] toFloatArray(Collection<Float> collection) {
        return CollectionsKt.toFloatArray(collection);
    }

    /** getOrNull(list, index): null outside the list. */
    public static <T> T getOrNull(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** last(list): the last element; throws on an empty list. */
    public static <T> T last(List<? extends T> list) {
        return CollectionsKt.last(list);
    }

    /** sortedWith(iterable, comparator): a new sorted list. */
    public static <T> List<T> sortedWith(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** intersect(iterable, other): the elements of both, in the receiver's order. */
    public static <T> Set<T> intersect(Iterable<? extends T> iterable, Iterable<? extends T> other) {
        return CollectionsKt.intersect(iterable, other);
    }

    /** toCollection(iterable, destination): adds every element and returns destination. */
    public static <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        return CollectionsKt.toCollection(iterable, destination);
    }
}

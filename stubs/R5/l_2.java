// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.CollectionsKt (Q toList, V toSet, s contains, x firstOrNull, z getOrNull).
package R5;

import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public final class l_2 {
    private l_2() {
    }

    /** toList(iterable). */
    public static <T> List<T> Q(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toSet(iterable). */
    public static <T> Set<T> V(Iterable<? extends T> iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /** contains(iterable, element). */
    public static <T> boolean s(Iterable<? extends T> iterable, T element) {
        return CollectionsKt.contains(iterable, element);
    }

    /** firstOrNull(list). */
    public static <T> T x(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** getOrNull(list, index). */
    public static <T> T z(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }
}

// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.MapsKt (mapOf of pairs, mapOf of
// one pair as singleMap, plus of two maps), for pairs as the callers make them (tuples.Pair2 or
// kotlin.Pair).
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import tuples.Pair2;

public final class MapUtils {
    private MapUtils() {
    }

    /** mapOf(vararg pairs): insertion-ordered, a later equal key wins. */
    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair2<? extends K, ? extends V>... pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>(MapsKt.mapCapacity(pairs.length));
        for (Pair2<? extends K, ? extends V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }

    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    /** mapOf(pair): a map of one entry. */
    public static <K, V> Map<K, V> singleMap(Pair2<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(new Pair<K, V>(pair.first, pair.second));
    }

    /** plus(map, other): a new insertion-ordered map, other's entries replacing equal keys. */
    public static <K, V> LinkedHashMap<K, V> plus(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> other) {
        LinkedHashMap<K, V> result = new LinkedHashMap<>(map);
        result.putAll(other);
        return result;
    }

    /** mapOf(pair): a one-entry map. */
    public static <K, V> Map<K, V> singletonMap(Pair<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(pair);
    }

    /** mapOf(pairs) under the name the game view calls. */
    public static <K, V> Map<K, V> mapOfPairs(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    /** mapCapacity(expectedSize): a hash map capacity that holds expectedSize without rehashing. */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** toMap(pairs): a map of the Pair2 list, later keys winning, in first-insertion order. */
    public static <K, V> Map<K, V> toMap(Iterable<? extends Pair2<? extends K, ? extends V>> pairs) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        for (Pair2<? extends K, ? extends V> pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}

// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.MapsKt (b mapCapacity, c mapOf(pair), d mapOf(vararg), e mutableMapOf(vararg), f plus(map, map)).
package R5;

import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class x_2 {
    private x_2() {
    }

    /** mapCapacity(expectedSize). */
    public static int b(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapOf(pair): a singleton map. */
    public static <K, V> Map<K, V> c(Q5.g_2<? extends K, ? extends V> pair) {
        return MapsKt.mapOf(new Pair<K, V>(pair.a, pair.b));
    }

    /** mapOf(vararg pairs) for the stand-in pair Q5.g_2. */
    @SafeVarargs
    public static <K, V> Map<K, V> d(Q5.g_2<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(toKotlin(pairs));
    }

    /** mapOf(vararg pairs) for kotlin.Pair (ArPlatformView.java passes a kotlin.Pair[]). */
    @SafeVarargs
    public static <K, V> Map<K, V> d(Pair<? extends K, ? extends V>... pairs) {
        return MapsKt.mapOf(pairs);
    }

    /** mutableMapOf(vararg pairs). */
    @SafeVarargs
    public static <K, V> Map<K, V> e(Q5.g_2<? extends K, ? extends V>... pairs) {
        return MapsKt.mutableMapOf(toKotlin(pairs));
    }

    /** plus(map, other): Kotlin builds it as a LinkedHashMap, which the callers' type expects. */
    public static <K, V> LinkedHashMap<K, V> f(Map<? extends K, ? extends V> map, Map<? extends K, ? extends V> other) {
        Map<K, V> sum = MapsKt.plus(map, other);
        return sum instanceof LinkedHashMap ? (LinkedHashMap<K, V>) sum : new LinkedHashMap<K, V>(sum);
    }

    @SuppressWarnings("unchecked")
    private static <K, V> Pair<K, V>[] toKotlin(Q5.g_2<? extends K, ? extends V>[] pairs) {
        Pair<K, V>[] out = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            out[i] = new Pair<K, V>(pairs[i].a, pairs[i].b);
        }
        return out;
    }
}

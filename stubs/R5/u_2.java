// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.EmptyMap (a = the singleton; read-only, empty).
package R5;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * kotlin.collections.EmptyMap is package-private and final, and the callers declare variables of
 * type R5.u_2, so this is an empty read-only Map whose entries come from the real EmptyMap
 * (kotlin.collections.MapsKt.emptyMap()). Writes throw UnsupportedOperationException, as they do
 * on EmptyMap.
 */
@SuppressWarnings("rawtypes")
public final class u_2 extends AbstractMap implements java.io.Serializable {
    public static final u_2 a = new u_2();

    private static final Map EMPTY = kotlin.collections.MapsKt.emptyMap();

    private u_2() {
    }

    @Override
    public Set entrySet() {
        return EMPTY.entrySet();
    }
}

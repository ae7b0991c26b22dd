// Stand-in for kotlin-stdlib's name with an obfuscated member: kotlin.collections.builders.MapBuilder
// (b = build: the map, read-only from then on).
package S5;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapBuilder<K, V> extends LinkedHashMap<K, V> {
    public Map<K, V> b() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(this));
    }
}

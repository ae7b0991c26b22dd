// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.EmptyMap (the empty read-only map
// object; EMPTY and INSTANCE are the one instance). kotlin's EmptyMap is internal, so this answers
// as it does: empty, equal to any empty map, hash 0, "{}".
package collections;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Set;

public final class EmptyMaps extends AbstractMap<Object, Object> implements java.io.Serializable {
    public static final EmptyMaps INSTANCE = new EmptyMaps();
    public static final EmptyMaps EMPTY = INSTANCE;

    private EmptyMaps() {
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return Collections.emptySet();
    }
}

// Stand-in for ML Kit's LazyInstanceMap (com.google.mlkit.common.sdkinternal; served in com.google.mlkit:common, whose AAR tree is not on the class path) as its kind-0 subclass: one firelog logger per options key.
package app.camera.util;

import java.util.HashMap;

/**
 * get(key) answers the value made for an equal key before, or makes one with create and keeps it.
 */
public final class InstanceCache {
    /** The merged subclass's kind; 0, the logger cache, is the only one the tree builds. */
    public final int kind;
    private final HashMap<Object, Object> instances = new HashMap<>();

    public InstanceCache(int kind) {
        this.kind = kind;
    }

    public Object get(Object key) {
        synchronized (instances) {
            if (instances.containsKey(key)) {
                return instances.get(key);
            }
            Object value = create(key);
            instances.put(key, value);
            return value;
        }
    }

    /** Kind 0 makes the logger of the options key. */
    protected Object create(Object key) {
        return new Instance((InstanceKey) key);
    }
}

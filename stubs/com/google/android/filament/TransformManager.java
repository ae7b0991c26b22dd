// Stand-in for Filament (not served by any registry; a native renderer): keeps each entity's local transform and parent.
package com.google.android.filament;

import java.util.HashMap;
import java.util.Map;

/**
 * The instance of an entity that has a transform component is the entity number itself, and 0
 * otherwise. Transforms are 4x4 column-major float arrays; a new component holds the identity.
 */
public class TransformManager {
    private static final class Record {
        final float[] local = identity();
        int parent;
    }

    private final Map<Integer, Record> records = new HashMap<>();

    TransformManager() {
    }

    static float[] identity() {
        float[] m = new float[16];
        m[0] = 1f;
        m[5] = 1f;
        m[10] = 1f;
        m[15] = 1f;
        return m;
    }

    public synchronized boolean hasComponent(@Entity int entity) {
        return records.containsKey(entity);
    }

    @EntityInstance
    public synchronized int getInstance(@Entity int entity) {
        return records.containsKey(entity) ? entity : 0;
    }

    @EntityInstance
    public synchronized int create(@Entity int entity) {
        if (entity == 0) {
            throw new IllegalArgumentException("entity 0 is not an entity");
        }
        if (!records.containsKey(entity)) {
            records.put(entity, new Record());
        }
        return entity;
    }

    @EntityInstance
    public int create(@Entity int entity, @EntityInstance int parent, float[] localTransform) {
        int instance = create(entity);
        setParent(instance, parent);
        if (localTransform != null) {
            setTransform(instance, localTransform);
        }
        return instance;
    }

    public synchronized void destroy(@Entity int entity) {
        records.remove(entity);
    }

    /** Copies the first 16 values; an instance without a component is ignored. */
    public synchronized void setTransform(@EntityInstance int instance, float[] localTransform) {
        if (localTransform == null || localTransform.length < 16) {
            throw new IllegalArgumentException("a transform needs 16 floats");
        }
        Record record = records.get(instance);
        if (record != null) {
            System.arraycopy(localTransform, 0, record.local, 0, 16);
        }
    }

    /** Fills out (or a new array when out is null or short) with the local transform. */
    public synchronized float[] getTransform(@EntityInstance int instance, float[] out) {
        if (out == null || out.length < 16) {
            out = new float[16];
        }
        Record record = records.get(instance);
        System.arraycopy(record != null ? record.local : identity(), 0, out, 0, 16);
        return out;
    }

    public synchronized void setParent(@EntityInstance int instance, @EntityInstance int newParent) {
        Record record = records.get(instance);
        if (record != null) {
            record.parent = newParent;
        }
    }

    @Entity
    public synchronized int getParent(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null ? record.parent : 0;
    }
}

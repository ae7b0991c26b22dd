// Stand-in for Filament (not served by any registry; a native renderer): keeps each renderable's primitives, material instances and shadow flags.
package com.google.android.filament;

import java.util.HashMap;
import java.util.Map;

/**
 * A renderable is made by {@link Builder#build(Engine, int)}. Its instance is the entity number
 * itself (0 when the entity has no renderable). Getters on an instance without a renderable
 * return 0, null or false, and setters on one are ignored.
 */
public class RenderableManager {
    public enum PrimitiveType {
        POINTS,
        LINES,
        LINE_STRIP,
        TRIANGLES,
        TRIANGLE_STRIP
    }

    private static final class Record {
        final PrimitiveType[] types;
        final MaterialInstance[] materials;
        boolean castShadows;
        boolean receiveShadows;
        Box boundingBox;

        Record(int count) {
            types = new PrimitiveType[count];
            materials = new MaterialInstance[count];
        }
    }

    private final Map<Integer, Record> records = new HashMap<>();

    RenderableManager() {
    }

    /** Collects what a renderable is made of; build registers it with the engine's manager. */
    public static class Builder {
        private final int count;
        private final PrimitiveType[] types;
        private final MaterialInstance[] materials;
        private boolean castShadows = false;
        private boolean receiveShadows = true;
        private Box boundingBox;

        public Builder(int count) {
            if (count < 0) {
                throw new IllegalArgumentException("negative primitive count");
            }
            this.count = count;
            this.types = new PrimitiveType[count];
            this.materials = new MaterialInstance[count];
        }

        /** Records the primitive type of primitive {@code index}. */
        public Builder geometry(int index, PrimitiveType type) {
            // Only the primitive type is recorded here. Filament's geometry calls also take a
            // vertex buffer and an index buffer, but none are given or kept in this stub.
            types[index] = type;
            return this;
        }

        public Builder material(int index, MaterialInstance material) {
            materials[index] = material;
            return this;
        }

        public Builder castShadows(boolean enabled) {
            castShadows = enabled;
            return this;
        }

        public Builder receiveShadows(boolean enabled) {
            receiveShadows = enabled;
            return this;
        }

        public Builder boundingBox(Box box) {
            boundingBox = box;
            return this;
        }

        public void build(Engine engine, @Entity int entity) {
            if (entity == 0) {
                throw new IllegalArgumentException("entity 0 is not an entity");
            }
            Record record = new Record(count);
            System.arraycopy(types, 0, record.types, 0, count);
            System.arraycopy(materials, 0, record.materials, 0, count);
            record.castShadows = castShadows;
            record.receiveShadows = receiveShadows;
            record.boundingBox = boundingBox;
            engine.getRenderableManager().put(entity, record);
        }
    }

    private synchronized void put(int entity, Record record) {
        records.put(entity, record);
    }

    public synchronized boolean hasComponent(@Entity int entity) {
        return records.containsKey(entity);
    }

    @EntityInstance
    public synchronized int getInstance(@Entity int entity) {
        // The instance number is the entity number itself in this stub. Filament instead hands out
        // its own component index, so an instance equals its entity only here.
        return records.containsKey(entity) ? entity : 0;
    }

    public synchronized void destroy(@Entity int entity) {
        records.remove(entity);
    }

    public synchronized int getPrimitiveCount(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null ? record.materials.length : 0;
    }

    public synchronized PrimitiveType getPrimitiveType(@EntityInstance int instance, int primitiveIndex) {
        Record record = records.get(instance);
        return record != null ? record.types[primitiveIndex] : null;
    }

    public synchronized void setMaterialInstanceAt(@EntityInstance int instance, int primitiveIndex,
                                                   MaterialInstance materialInstance) {
        Record record = records.get(instance);
        if (record != null) {
            record.materials[primitiveIndex] = materialInstance;
        }
    }

    public synchronized MaterialInstance getMaterialInstanceAt(@EntityInstance int instance, int primitiveIndex) {
        Record record = records.get(instance);
        return record != null ? record.materials[primitiveIndex] : null;
    }

    public synchronized void setCastShadows(@EntityInstance int instance, boolean enabled) {
        Record record = records.get(instance);
        if (record != null) {
            record.castShadows = enabled;
        }
    }

    public synchronized boolean isShadowCaster(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null && record.castShadows;
    }

    public synchronized void setReceiveShadows(@EntityInstance int instance, boolean enabled) {
        Record record = records.get(instance);
        if (record != null) {
            record.receiveShadows = enabled;
        }
    }

    public synchronized boolean isShadowReceiver(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null && record.receiveShadows;
    }

    public synchronized void setAxisAlignedBoundingBox(@EntityInstance int instance, Box box) {
        Record record = records.get(instance);
        if (record != null) {
            record.boundingBox = box;
        }
    }

    /** Copies the renderable's box into out (a new Box when out is null). */
    public synchronized Box getAxisAlignedBoundingBox(@EntityInstance int instance, Box out) {
        if (out == null) {
            out = new Box();
        }
        Record record = records.get(instance);
        if (record != null && record.boundingBox != null) {
            float[] c = record.boundingBox.getCenter();
            float[] h = record.boundingBox.getHalfExtent();
            out.setCenter(c[0], c[1], c[2]);
            out.setHalfExtent(h[0], h[1], h[2]);
        }
        return out;
    }
}

// Stand-in for Filament (not served by any registry; a native renderer): keeps each light's type, colour, intensity, falloff, position, direction and shadow flag.
package com.google.android.filament;

import java.util.HashMap;
import java.util.Map;

/**
 * A light is made by {@link Builder#build(Engine, int)}. Its instance is the entity number itself
 * (0 when the entity has no light). Getters on an instance without a light return 0, null or
 * false, and setters on one are ignored.
 */
public class LightManager {
    public enum Type {
        SUN,
        DIRECTIONAL,
        POINT,
        FOCUSED_SPOT,
        SPOT
    }

    private static final class Record {
        Type type;
        final float[] color = {1f, 1f, 1f};
        float intensity;
        float falloff;
        final float[] position = new float[3];
        final float[] direction = {0f, -1f, 0f};
        boolean castShadows;
    }

    private final Map<Integer, Record> records = new HashMap<>();

    LightManager() {
    }

    /** Collects a light's settings; build registers it with the engine's manager. */
    public static class Builder {
        private final Type type;
        private final float[] color = {1f, 1f, 1f};
        private float intensity = 100000f;
        private float falloff = 1f;
        private final float[] position = new float[3];
        private final float[] direction = {0f, -1f, 0f};
        private boolean castShadows;

        public Builder(Type type) {
            this.type = type;
        }

        public Builder color(float linearR, float linearG, float linearB) {
            color[0] = linearR;
            color[1] = linearG;
            color[2] = linearB;
            return this;
        }

        public Builder intensity(float intensity) {
            this.intensity = intensity;
            return this;
        }

        public Builder falloff(float radius) {
            this.falloff = radius;
            return this;
        }

        public Builder position(float x, float y, float z) {
            position[0] = x;
            position[1] = y;
            position[2] = z;
            return this;
        }

        public Builder direction(float x, float y, float z) {
            direction[0] = x;
            direction[1] = y;
            direction[2] = z;
            return this;
        }

        public Builder castShadows(boolean enable) {
            castShadows = enable;
            return this;
        }

        public void build(Engine engine, @Entity int entity) {
            if (entity == 0) {
                throw new IllegalArgumentException("entity 0 is not an entity");
            }
            Record record = new Record();
            record.type = type;
            System.arraycopy(color, 0, record.color, 0, 3);
            record.intensity = intensity;
            record.falloff = falloff;
            System.arraycopy(position, 0, record.position, 0, 3);
            System.arraycopy(direction, 0, record.direction, 0, 3);
            record.castShadows = castShadows;
            engine.getLightManager().put(entity, record);
        }
    }

    private synchronized void put(int entity, Record record) {
        records.put(entity, record);
    }

    public synchronized boolean hasComponent(@Entity int entity) {
        return records.containsKey(entity);
    }

    /**
     * This stub answers with the entity number itself, so code that passes an entity where an
     * instance is expected still works here. Filament's own getInstance instead returns an index
     * into the manager's component storage, which is not the entity number, so such code can reach
     * the wrong light or none.
     */
    @EntityInstance
    public synchronized int getInstance(@Entity int entity) {
        return records.containsKey(entity) ? entity : 0;
    }

    public synchronized void destroy(@Entity int entity) {
        records.remove(entity);
    }

    public synchronized Type getType(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null ? record.type : null;
    }

    public synchronized void setColor(@EntityInstance int instance, float linearR, float linearG, float linearB) {
        Record record = records.get(instance);
        if (record != null) {
            record.color[0] = linearR;
            record.color[1] = linearG;
            record.color[2] = linearB;
        }
    }

    /** Fills out (or a new array when out is null or short) with r, g, b. */
    public synchronized float[] getColor(@EntityInstance int instance, float[] out) {
        return copy(records.get(instance), out, 0);
    }

    public synchronized void setIntensity(@EntityInstance int instance, float intensity) {
        Record record = records.get(instance);
        if (record != null) {
            record.intensity = intensity;
        }
    }

    public synchronized float getIntensity(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null ? record.intensity : 0f;
    }

    public synchronized void setFalloff(@EntityInstance int instance, float radius) {
        Record record = records.get(instance);
        if (record != null) {
            record.falloff = radius;
        }
    }

    public synchronized float getFalloff(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null ? record.falloff : 0f;
    }

    public synchronized void setPosition(@EntityInstance int instance, float x, float y, float z) {
        Record record = records.get(instance);
        if (record != null) {
            record.position[0] = x;
            record.position[1] = y;
            record.position[2] = z;
        }
    }

    public synchronized float[] getPosition(@EntityInstance int instance, float[] out) {
        return copy(records.get(instance), out, 1);
    }

    public synchronized void setDirection(@EntityInstance int instance, float x, float y, float z) {
        Record record = records.get(instance);
        if (record != null) {
            record.direction[0] = x;
            record.direction[1] = y;
            record.direction[2] = z;
        }
    }

    public synchronized float[] getDirection(@EntityInstance int instance, float[] out) {
        return copy(records.get(instance), out, 2);
    }

    public synchronized void setShadowCaster(@EntityInstance int instance, boolean enable) {
        Record record = records.get(instance);
        if (record != null) {
            record.castShadows = enable;
        }
    }

    public synchronized boolean isShadowCaster(@EntityInstance int instance) {
        Record record = records.get(instance);
        return record != null && record.castShadows;
    }

    private static float[] copy(Record record, float[] out, int which) {
        if (out == null || out.length < 3) {
            out = new float[3];
        }
        if (record == null) {
            out[0] = 0f;
            out[1] = 0f;
            out[2] = 0f;
            return out;
        }
        float[] src = which == 0 ? record.color : which == 1 ? record.position : record.direction;
        System.arraycopy(src, 0, out, 0, 3);
        return out;
    }
}

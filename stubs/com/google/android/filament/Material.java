// Stand-in for Filament (not served by any registry; a native renderer): a material, its declared parameter names and its default instance.
package com.google.android.filament;

import java.nio.Buffer;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * No shader is compiled: a material is a name plus the set of parameter names declared through
 * {@link Builder#parameter(String...)}, which is what {@link #hasParameter(String)} answers from.
 */
public class Material {
    public enum CullingMode {
        NONE,
        FRONT,
        BACK,
        FRONT_AND_BACK
    }

    private final String name;
    private final Set<String> parameters;
    private final CullingMode cullingMode;
    private MaterialInstance defaultInstance;
    boolean destroyed;

    Material(String name, Set<String> parameters, CullingMode cullingMode) {
        this.name = name;
        this.parameters = Collections.unmodifiableSet(new LinkedHashSet<>(parameters));
        this.cullingMode = cullingMode;
    }

    public static class Builder {
        private String name = "";
        private final Set<String> parameters = new LinkedHashSet<>();
        private CullingMode cullingMode = CullingMode.BACK;
        private Buffer payload;

        /** The compiled package is kept but not read. */
        public Builder payload(Buffer buffer, int size) {
            this.payload = buffer;
            return this;
        }

        public Builder name(String name) {
            this.name = name != null ? name : "";
            return this;
        }

        /** Declares parameter names the material accepts. */
        public Builder parameter(String... names) {
            Collections.addAll(parameters, names);
            return this;
        }

        public Builder cullingMode(CullingMode mode) {
            this.cullingMode = mode;
            return this;
        }

        public Material build(Engine engine) {
            return new Material(name, parameters, cullingMode);
        }
    }

    public String getName() {
        return name;
    }

    public boolean hasParameter(String name) {
        return parameters.contains(name);
    }

    public Set<String> getParameterNames() {
        return parameters;
    }

    public CullingMode getCullingMode() {
        return cullingMode;
    }

    /** The same instance on every call, made on first use. */
    public synchronized MaterialInstance getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new MaterialInstance(this, name);
        }
        return defaultInstance;
    }

    public MaterialInstance createInstance() {
        return new MaterialInstance(this, name);
    }

    public MaterialInstance createInstance(String name) {
        return new MaterialInstance(this, name);
    }
}

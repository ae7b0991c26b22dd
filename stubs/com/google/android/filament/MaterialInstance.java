// Stand-in for Filament (not served by any registry; a native renderer): a material instance that keeps the parameters set on it.
package com.google.android.filament;

import java.util.HashMap;
import java.util.Map;

/**
 * Every setParameter stores its value under the name, whether or not the material declares it:
 * numbers as a float[] (one to four values), booleans as Boolean, ints as an int[], colours as a
 * float[] in linear space (sRGB kinds decoded, alpha as given), textures as the Texture with its
 * TextureSampler kept beside it. {@link #getParameter(String)} returns what was stored.
 */
public class MaterialInstance {
    private final Material material;
    private final String name;
    private final Map<String, Object> parameters = new HashMap<>();
    private final Map<String, TextureSampler> samplers = new HashMap<>();
    private Material.CullingMode cullingMode;
    boolean destroyed;

    MaterialInstance(Material material, String name) {
        this.material = material;
        this.name = name;
        this.cullingMode = material.getCullingMode();
    }

    public Material getMaterial() {
        return material;
    }

    public String getName() {
        return name;
    }

    public synchronized void setParameter(String name, boolean x) {
        parameters.put(name, x);
    }

    public synchronized void setParameter(String name, int x) {
        parameters.put(name, new int[]{x});
    }

    public synchronized void setParameter(String name, float x) {
        parameters.put(name, new float[]{x});
    }

    public synchronized void setParameter(String name, float x, float y) {
        parameters.put(name, new float[]{x, y});
    }

    public synchronized void setParameter(String name, float x, float y, float z) {
        parameters.put(name, new float[]{x, y, z});
    }

    public synchronized void setParameter(String name, float x, float y, float z, float w) {
        parameters.put(name, new float[]{x, y, z, w});
    }

    public synchronized void setParameter(String name, Colors.RgbType type, float r, float g, float b) {
        parameters.put(name, Colors.toLinear(type, r, g, b));
    }

    public synchronized void setParameter(String name, Colors.RgbaType type, float r, float g, float b, float a) {
        parameters.put(name, Colors.toLinear(type, r, g, b, a));
    }

    public synchronized void setParameter(String name, Texture texture, TextureSampler sampler) {
        parameters.put(name, texture);
        samplers.put(name, sampler);
    }

    /** What the last setParameter stored under name (arrays are copies), or null. */
    public synchronized Object getParameter(String name) {
        Object value = parameters.get(name);
        if (value instanceof float[]) {
            return ((float[]) value).clone();
        }
        if (value instanceof int[]) {
            return ((int[]) value).clone();
        }
        return value;
    }

    public synchronized boolean hasParameterValue(String name) {
        return parameters.containsKey(name);
    }

    /** The sampler given with the texture set under name, or null. */
    public synchronized TextureSampler getTextureSampler(String name) {
        return samplers.get(name);
    }

    public void setCullingMode(Material.CullingMode mode) {
        this.cullingMode = mode;
    }

    public Material.CullingMode getCullingMode() {
        return cullingMode;
    }
}

// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): MaterialLoader, which makes the material instances nodes are drawn with.
package io.github.sceneview.loaders;

import android.content.Context;
import android.graphics.Color;

import com.google.android.filament.Colors;
import com.google.android.filament.Engine;
import com.google.android.filament.Material;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.Texture;
import com.google.android.filament.TextureSampler;
import com.google.android.filament.gltfio.MaterialProvider;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * No shader is compiled: each material is a Filament stand-in Material declaring the parameters a
 * SceneView material has, and each instance keeps the values set on it. The loader remembers the
 * instances it made so destroy() can free them.
 *
 * <p>Callers' other names: createInstance(int, f, f, f) and createColored = createColorInstance;
 * d = createTextureInstance; destroy(MaterialInstance) = destroyMaterialInstance; the static
 * create(loader, key) = createUbershaderInstance.
 */
public class MaterialLoader {
    private final Engine engine;
    private final Context context;
    private final List<MaterialInstance> instances = new ArrayList<>();
    private Material colored;
    private Material textured;
    private Material ubershader;
    /** The unlit material with a "texture" and a "color" parameter, made on first use. */
    public final Lazy<Material> unlitMaterial;

    public MaterialLoader(Engine engine, Context context) {
        this.engine = engine;
        this.context = context;
        this.unlitMaterial = LazyKt.lazy(() -> new Material.Builder().name("unlit").parameter("texture", "color").build(engine));
    }

    public Engine getEngine() {
        return engine;
    }

    public Context getContext() {
        return context;
    }

    private synchronized Material coloredMaterial() {
        if (colored == null) {
            colored = new Material.Builder().name("colored")
                    .parameter("baseColor", "metallic", "roughness", "reflectance").build(engine);
        }
        return colored;
    }

    private synchronized Material texturedMaterial() {
        if (textured == null) {
            textured = new Material.Builder().name("textured")
                    .parameter("baseColorMap", "baseColor", "metallic", "roughness", "reflectance").build(engine);
        }
        return textured;
    }

    private synchronized Material ubershaderMaterial() {
        if (ubershader == null) {
            ubershader = new Material.Builder().name("ubershader")
                    .parameter("baseColorFactor", "metallicFactor", "roughnessFactor", "emissiveFactor", "emissiveStrength")
                    .build(engine);
        }
        return ubershader;
    }

    private MaterialInstance keep(MaterialInstance instance) {
        synchronized (instances) {
            instances.add(instance);
        }
        return instance;
    }

    /** A lit instance of one ARGB colour (sRGB, alpha kept). */
    public MaterialInstance createColorInstance(int color, float metallic, float roughness, float reflectance) {
        MaterialInstance instance = coloredMaterial().createInstance();
        instance.setParameter("baseColor", Colors.RgbaType.SRGB, Color.red(color) / 255f, Color.green(color) / 255f,
                Color.blue(color) / 255f, Color.alpha(color) / 255f);
        instance.setParameter("metallic", metallic);
        instance.setParameter("roughness", roughness);
        instance.setParameter("reflectance", reflectance);
        return keep(instance);
    }

    public MaterialInstance createInstance(int color, float metallic, float roughness, float reflectance) {
        return createColorInstance(color, metallic, roughness, reflectance);
    }

    public MaterialInstance createColored(int color, float metallic, float roughness, float reflectance) {
        return createColorInstance(color, metallic, roughness, reflectance);
    }

    /** A lit instance showing a texture (bound to "baseColorMap"). */
    public MaterialInstance createTextureInstance(Texture texture, boolean isOpaque, float metallic, float roughness) {
        MaterialInstance instance = texturedMaterial().createInstance(isOpaque ? "opaque_textured" : "transparent_textured");
        instance.setParameter("baseColorMap", texture, new TextureSampler());
        instance.setParameter("metallic", metallic);
        instance.setParameter("roughness", roughness);
        return keep(instance);
    }

    public MaterialInstance d(Texture texture, boolean isOpaque, float metallic, float roughness) {
        return createTextureInstance(texture, isOpaque, metallic, roughness);
    }

    /** A new instance of the given material. */
    public MaterialInstance createInstance(Material material) {
        return keep(material.createInstance());
    }

    /**
     * An instance for a glTF material key: a lit material with the glTF factors
     * (baseColorFactor, metallicFactor, roughnessFactor, emissiveFactor, emissiveStrength).
     */
    public MaterialInstance createUbershaderInstance(MaterialProvider.MaterialKey key) {
        String name = key != null && key.alphaMode == 2 ? "ubershader_blend" : "ubershader_opaque";
        return keep(ubershaderMaterial().createInstance(name));
    }

    public static MaterialInstance create(MaterialLoader loader, MaterialProvider.MaterialKey key) {
        return loader.createUbershaderInstance(key);
    }

    public void destroyMaterialInstance(MaterialInstance instance) {
        synchronized (instances) {
            instances.remove(instance);
        }
        engine.destroyMaterialInstance(instance);
    }

    public void destroy(MaterialInstance instance) {
        destroyMaterialInstance(instance);
    }

    /** Frees every instance made by this loader. */
    public void destroy() {
        List<MaterialInstance> copy;
        synchronized (instances) {
            copy = new ArrayList<>(instances);
            instances.clear();
        }
        for (MaterialInstance instance : copy) {
            engine.destroyMaterialInstance(instance);
        }
    }
}

// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): MaterialInstanceKt, SceneView's MaterialInstance extension functions.
package io.github.sceneview.material;

import com.google.android.filament.MaterialInstance;
import com.google.android.filament.Texture;
import com.google.android.filament.TextureSampler;

/** a(instance, texture) is the obfuscated callers' name for setExternalTexture. */
public final class MaterialInstanceKt {
    public static final String DEFAULT_EXTERNAL_TEXTURE_PARAMETER = "cameraTexture";

    private MaterialInstanceKt() {
    }

    /** Binds an external (camera) texture to the instance's "cameraTexture" parameter. */
    public static void setExternalTexture(MaterialInstance materialInstance, Texture texture) {
        setExternalTexture(materialInstance, DEFAULT_EXTERNAL_TEXTURE_PARAMETER, texture);
    }

    public static void setExternalTexture(MaterialInstance materialInstance, String name, Texture texture) {
        TextureSampler sampler = new TextureSampler(TextureSampler.MinFilter.LINEAR, TextureSampler.MagFilter.LINEAR,
                TextureSampler.WrapMode.CLAMP_TO_EDGE);
        materialInstance.setParameter(name, texture, sampler);
    }

    public static void a(MaterialInstance materialInstance, Texture texture) {
        setExternalTexture(materialInstance, texture);
    }
}

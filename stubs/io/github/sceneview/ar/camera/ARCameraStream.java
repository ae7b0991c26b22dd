// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ARCameraStream, the full-screen renderable that shows the AR camera feed.
package io.github.sceneview.ar.camera;

import com.google.android.filament.Engine;
import com.google.android.filament.EntityManager;
import com.google.android.filament.Material;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.RenderableManager;
import com.google.android.filament.Texture;

import io.github.sceneview.material.MaterialInstanceKt;

/**
 * A renderable with one triangle primitive on an external camera texture, drawn with the standard
 * material or, with depth occlusion on, the depth-occlusion material. The obfuscated callers read
 * its state under R8's names, which are the storage here: j = isDepthOcclusionEnabled, h =
 * standardMaterial, i = depthOcclusionMaterial, f = cameraTexture, a() = the renderable's
 * instance, e() = the RenderableManager. The getters/setters with the real names read the same
 * fields. Writing j (as the callers do) only records the flag; setDepthOcclusionEnabled also
 * swaps the material.
 */
public class ARCameraStream {
    private final Engine engine;
    private final int entity;
    /** Whether the depth-occlusion material is in use. */
    public boolean j;
    public final Material h;
    public final Material i;
    public final Texture f;

    public ARCameraStream(Engine engine) {
        this.engine = engine;
        this.entity = EntityManager.get().create();
        this.h = new Material.Builder().name("camera_stream_flat").parameter("cameraTexture", "uvTransform").build(engine);
        this.i = new Material.Builder().name("camera_stream_depth").parameter("cameraTexture", "depthTexture", "uvTransform").build(engine);
        this.f = new Texture.Builder().sampler(Texture.Sampler.SAMPLER_EXTERNAL).format(Texture.InternalFormat.RGB8).build(engine);
        MaterialInstance standard = h.getDefaultInstance();
        MaterialInstanceKt.setExternalTexture(standard, f);
        new RenderableManager.Builder(1)
                .geometry(0, RenderableManager.PrimitiveType.TRIANGLES)
                .material(0, standard)
                .castShadows(false)
                .receiveShadows(false)
                .build(engine, entity);
    }

    public int getEntity() {
        return entity;
    }

    public RenderableManager getRenderableManager() {
        return engine.getRenderableManager();
    }

    public RenderableManager e() {
        return getRenderableManager();
    }

    public int getRenderableInstance() {
        return engine.getRenderableManager().getInstance(entity);
    }

    public int a() {
        return getRenderableInstance();
    }

    public Material getStandardMaterial() {
        return h;
    }

    public Material getDepthOcclusionMaterial() {
        return i;
    }

    public Texture getCameraTexture() {
        return f;
    }

    public boolean isDepthOcclusionEnabled() {
        return j;
    }

    /** Switches the material of every primitive between the standard and the depth-occlusion one. */
    public void setDepthOcclusionEnabled(boolean enabled) {
        if (j == enabled) {
            return;
        }
        j = enabled;
        MaterialInstance instance = (enabled ? i : h).getDefaultInstance();
        MaterialInstanceKt.setExternalTexture(instance, f);
        RenderableManager rm = getRenderableManager();
        int count = rm.getPrimitiveCount(a());
        for (int p = 0; p < count; p++) {
            rm.setMaterialInstanceAt(a(), p, instance);
        }
    }

    public void destroy() {
        engine.getRenderableManager().destroy(entity);
        EntityManager.get().destroy(entity);
    }
}

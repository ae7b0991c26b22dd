// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): MeshNode, a node that shows a Geometry with one material instance.
package io.github.sceneview.node;

import scene.SceneNode;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.RenderableManager;

import io.github.sceneview.geometries.Geometry;

/**
 * Registers a renderable with one primitive (the geometry's type, the given material instance and
 * the geometry's bounding box) under the node's entity in the engine's RenderableManager. The
 * renderable's instance is what renderable()/renderableInstance()/a() return, and
 * renderableManager()/e() is the engine's manager. castsShadows and receivesShadows are plain
 * flags; the callers switch the renderable's own flags through the manager.
 */
public class MeshNode extends SceneNode {
    private Geometry geometry;
    private MaterialInstance materialInstance;
    public boolean castsShadows = true;
    public boolean receivesShadows = true;

    public MeshNode(Engine engine, Geometry geometry, MaterialInstance materialInstance) {
        super(engine);
        if (geometry == null) {
            throw new IllegalArgumentException("a mesh node needs a geometry");
        }
        this.geometry = geometry;
        this.materialInstance = materialInstance;
        new RenderableManager.Builder(1)
                .geometry(0, geometry.getPrimitiveType())
                .material(0, materialInstance)
                .boundingBox(geometry.getBoundingBox())
                .castShadows(true)
                .receiveShadows(true)
                .build(engine, getEntity());
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public MaterialInstance getMaterialInstance() {
        return materialInstance;
    }

    public void setMaterialInstance(MaterialInstance materialInstance) {
        this.materialInstance = materialInstance;
        RenderableManager rm = renderableManager();
        rm.setMaterialInstanceAt(renderableInstance(), 0, materialInstance);
    }

    public RenderableManager getRenderableManager() {
        return engine.getRenderableManager();
    }

    public RenderableManager renderableManager() {
        return getRenderableManager();
    }

    public RenderableManager e() {
        return getRenderableManager();
    }

    /** The renderable component's instance (0 after destroy). */
    public int getRenderableInstance() {
        return engine.getRenderableManager().getInstance(getEntity());
    }

    public int renderableInstance() {
        return getRenderableInstance();
    }

    public int renderable() {
        return getRenderableInstance();
    }

    public int a() {
        return getRenderableInstance();
    }

    public boolean isShadowCaster() {
        return castsShadows;
    }

    public void setShadowCaster(boolean enabled) {
        castsShadows = enabled;
        renderableManager().setCastShadows(renderableInstance(), enabled);
    }

    public boolean isShadowReceiver() {
        return receivesShadows;
    }

    public void setShadowReceiver(boolean enabled) {
        receivesShadows = enabled;
        renderableManager().setReceiveShadows(renderableInstance(), enabled);
    }
}

// Stand-in for Filament (not served by any registry; a native renderer): the engine, a holder of the component managers.
package com.google.android.filament;

/**
 * Draws nothing. {@link #create()} simply builds the Java objects; each engine owns one transform,
 * renderable and light manager, and the destroy calls mark objects as no longer valid.
 */
public class Engine {
    private final TransformManager transformManager = new TransformManager();
    private final RenderableManager renderableManager = new RenderableManager();
    private final LightManager lightManager = new LightManager();
    private boolean destroyed;

    Engine() {
    }

    public static Engine create() {
        return new Engine();
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }

    public TransformManager getTransformManager() {
        return transformManager;
    }

    public RenderableManager getRenderableManager() {
        return renderableManager;
    }

    public LightManager getLightManager() {
        return lightManager;
    }

    public EntityManager getEntityManager() {
        return EntityManager.get();
    }

    public View createView() {
        return new View();
    }

    public void destroyView(View view) {
        // nothing is held for a view
    }

    public void destroyTexture(Texture texture) {
        texture.destroyed = true;
    }

    public boolean isValidTexture(Texture texture) {
        return texture != null && !texture.destroyed;
    }

    public void destroyMaterial(Material material) {
        material.destroyed = true;
    }

    public void destroyMaterialInstance(MaterialInstance instance) {
        instance.destroyed = true;
    }

    public boolean isValidMaterialInstance(MaterialInstance instance) {
        return instance != null && !instance.destroyed;
    }

    public void destroySkybox(Skybox skybox) {
        // nothing is held for a skybox
    }

    public void destroyIndirectLight(IndirectLight light) {
        // nothing is held for an indirect light
    }

    /** Removes the entity's transform, renderable and light components; the entity stays alive. */
    public void destroyEntity(@Entity int entity) {
        transformManager.destroy(entity);
        renderableManager.destroy(entity);
        lightManager.destroy(entity);
    }
}

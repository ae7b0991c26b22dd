// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): LightNode, a node that owns a Filament light.
package io.github.sceneview.node;

import scene.SceneNode;

import com.google.android.filament.Engine;
import com.google.android.filament.LightManager;

/**
 * The light component is registered with the engine's LightManager under the node's entity, so
 * its type, colour, intensity and falloff can be read back there. b(float) is the obfuscated
 * callers' name for setIntensity.
 */
public class LightNode extends SceneNode {
    private final LightManager.Type type;

    /** A light of the given type with LightManager's defaults. */
    public LightNode(Engine engine, LightManager.Type type) {
        this(engine, type, null);
    }

    /**
     * A light of the given type; {@code apply} (may be null) receives the LightManager.Builder
     * before the light is built, as SceneView's builder lambda does.
     */
    public LightNode(Engine engine, LightManager.Type type, e6.l_2 apply) {
        super(engine);
        this.type = type;
        LightManager.Builder builder = new LightManager.Builder(type);
        if (apply != null) {
            apply.a(builder);
        }
        builder.build(engine, getEntity());
    }

    public LightManager.Type getType() {
        return type;
    }

    private int instance() {
        LightManager lm = engine.getLightManager();
        return lm.getInstance(getEntity());
    }

    public float getIntensity() {
        return engine.getLightManager().getIntensity(instance());
    }

    public void setIntensity(float intensity) {
        engine.getLightManager().setIntensity(instance(), intensity);
    }

    public void b(float intensity) {
        setIntensity(intensity);
    }

    /** Linear RGB colour. */
    public void setColor(float r, float g, float b) {
        engine.getLightManager().setColor(instance(), r, g, b);
    }

    public float getFalloff() {
        return engine.getLightManager().getFalloff(instance());
    }

    public void setFalloff(float radius) {
        engine.getLightManager().setFalloff(instance(), radius);
    }
}

// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): Environment, a scene's indirect light and skybox.
package io.github.sceneview.environment;

import com.google.android.filament.IndirectLight;
import com.google.android.filament.Skybox;

/** Either part may be null. */
public class Environment {
    private final IndirectLight indirectLight;
    private final Skybox skybox;

    public Environment(IndirectLight indirectLight, Skybox skybox) {
        this.indirectLight = indirectLight;
        this.skybox = skybox;
    }

    public IndirectLight getIndirectLight() {
        return indirectLight;
    }

    public Skybox getSkybox() {
        return skybox;
    }
}

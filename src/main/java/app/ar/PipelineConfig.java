/*
 * Immutable holder that carries a scene node and two Vector3 tracking values together.
 */
package app.ar;

import math3d.Vector3;
import scene.SceneNode;

public final class PipelineConfig {
    public final SceneNode lensConfig;
    public final Vector3 primaryTracking;
    public final Vector3 secondaryTracking;

    public PipelineConfig(SceneNode lensConfig, Vector3 primaryTracking, Vector3 secondaryTracking) {
        this.lensConfig = lensConfig;
        this.primaryTracking = primaryTracking;
        this.secondaryTracking = secondaryTracking;
    }
}

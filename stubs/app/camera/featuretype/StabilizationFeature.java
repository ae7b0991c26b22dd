// Stand-in for CameraX's video-stabilization feature (CameraX is not served) under the callers' name (app.camera.featuretype.StabilizationFeature).
package app.camera.featuretype;

import app.camera.feature.GroupFeature;
import app.camera.stabilization.StabilizationMode;

public abstract class StabilizationFeature implements GroupFeature {
    public final StabilizationMode mode;

    protected StabilizationFeature(StabilizationMode mode) {
        this.mode = mode;
    }

    @Override
    public FeatureType type() {
        return FeatureType.VIDEO_STABILIZATION;
    }
}

// Stand-in for CameraX's resolved feature group (CameraX is not served) under the callers' name (app.camera.group.FeatureGroup): a set of features.
package app.camera.group;

import java.util.Set;

public final class FeatureGroup {
    public final Set<?> features;

    public FeatureGroup(Set<?> features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return "FeatureGroup(features=" + features + ")";
    }
}

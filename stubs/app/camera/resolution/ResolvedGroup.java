// Stand-in for CameraX's resolved feature-group result (CameraX is not served) under the callers' name (app.camera.resolution.ResolvedGroup).
package app.camera.resolution;

import app.camera.group.FeatureGroup;

public final class ResolvedGroup extends FeatureGroupResult {
    public final FeatureGroup group;

    public ResolvedGroup(FeatureGroup group) {
        this.group = group;
    }
}

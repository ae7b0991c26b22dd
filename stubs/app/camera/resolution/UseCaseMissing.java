// Stand-in for CameraX's feature-group result "a use case is missing" (CameraX is not served) under the callers' name (app.camera.resolution.UseCaseMissing): the use cases required and the feature that needs them.
package app.camera.resolution;

import app.camera.feature.GroupFeature;

public final class UseCaseMissing extends FeatureGroupResult {
    public final String requiredUseCases;
    public final GroupFeature feature;

    public UseCaseMissing(String requiredUseCases, GroupFeature feature) {
        this.requiredUseCases = requiredUseCases;
        this.feature = feature;
    }
}

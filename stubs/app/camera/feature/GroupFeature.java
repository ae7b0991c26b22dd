// Stand-in for CameraX's feature-group feature (CameraX is not served) under the callers' name (app.camera.feature.GroupFeature): its type and whether a camera supports it for a session.
package app.camera.feature;

import M.G_2;
import app.camera.core.SessionSetup;
import app.camera.featuretype.FeatureType;

public interface GroupFeature {
    FeatureType type();

    boolean isSupported(SessionSetup config, G_2 cameraInfo);
}

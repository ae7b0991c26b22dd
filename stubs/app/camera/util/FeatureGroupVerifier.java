// Stand-in for CameraX's feature-group verification (CameraX is not served) (the tree names it app.camera.util.FeatureGroupVerifier). CameraX asks the camera whether the session configuration is supported and throws IllegalArgumentException or a ConfigException when not; a host without a camera pipeline has nothing to ask, so every group passes here.
package app.camera.util;

import M.G_2;
import app.camera.core.SessionSetup;
import app.camera.group.FeatureGroup;

public final class FeatureGroupVerifier {
    private FeatureGroupVerifier() {
    }

    public static void verify(G_2 cameraInfo, SessionSetup config, FeatureGroup group) {
    }
}

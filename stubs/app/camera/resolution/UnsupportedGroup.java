// Stand-in for CameraX's unsupported feature-group result (CameraX is not served) under the callers' name (app.camera.resolution.UnsupportedGroup).
package app.camera.resolution;

public final class UnsupportedGroup extends FeatureGroupResult {
    public static final UnsupportedGroup INSTANCE = new UnsupportedGroup();

    private UnsupportedGroup() {
    }
}

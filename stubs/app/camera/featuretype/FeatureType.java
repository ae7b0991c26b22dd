// Stand-in for CameraX's feature-group feature types (CameraX is not served) under the callers' name (app.camera.featuretype.FeatureType).
package app.camera.featuretype;

public enum FeatureType {
    DYNAMIC_RANGE,
    FPS_RANGE,
    VIDEO_STABILIZATION,
    IMAGE_FORMAT,
    RECORDING_QUALITY
}

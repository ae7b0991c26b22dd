// Stand-in for CameraX's video stabilization modes (CameraX is not served) under the callers' name (app.camera.stabilization.StabilizationMode).
package app.camera.stabilization;

public enum StabilizationMode {
    OFF,
    ON,
    PREVIEW
}

// Stand-in for CameraX's use-case types (CameraX is not served) under the callers' name (app.camera.group.UseCaseType).
package app.camera.group;

public enum UseCaseType {
    PREVIEW,
    IMAGE_CAPTURE,
    IMAGE_ANALYSIS,
    VIDEO_CAPTURE
}

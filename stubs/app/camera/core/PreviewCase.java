// Stand-in for CameraX's Preview use case (CameraX is not served) under the callers' name (app.camera.core.PreviewCase).
package app.camera.core;

public interface PreviewCase extends CameraUseCase {
}

// Stand-in for CameraX's UseCase (CameraX is not served) under the callers' name (app.camera.core.CameraUseCase).
package app.camera.core;

public interface CameraUseCase {
}

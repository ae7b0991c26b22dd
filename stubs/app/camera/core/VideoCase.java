// Stand-in for CameraX's VideoCapture use case (CameraX is not served): the use cases UseCaseChecker.isVideoCapture answers true for.
package app.camera.core;

public interface VideoCase extends CameraUseCase {
}

// Stand-in for camera2-pipe's camera state (CameraX is not served; the tree names it app.camera.CameraState): ErrorState or SuccessState.
package app.camera;

public interface CameraState {
}

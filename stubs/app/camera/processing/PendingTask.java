// Stand-in for a CameraX task run when a future succeeds (CameraX is not served) (the tree names it app.camera.processing.PendingTask).
package app.camera.processing;

public interface PendingTask extends Runnable {
}

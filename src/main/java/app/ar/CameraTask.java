/*
 * Runs one camera-controller action chosen by kind, and is meant to be posted to a handler so the
 * state change happens on that handler's thread. Most kinds change a flag or field on the
 * controller and then call updateCamera, which acts on the new state.
 */
package app.ar;

public final class CameraTask implements Runnable {
    public final int kind;
    public final CameraController controller;

    public CameraTask(CameraController cam, int kind) {
        this.kind = kind;
        this.controller = cam;
    }

    @Override
    public final void run() {
        // The default branch (kind 5) is what a destroyed surface posts, and kind 4 is posted to
        // the main handler after a session has been configured.
        switch (this.kind) {
            case 0: {
                CameraController cam = this.controller;
                cam.sessionWanted = false;
                cam.updateCamera();
            }
                break;
            case 1: {
                CameraController cam = this.controller;
                cam.quitWhenIdle = true;
                cam.updateCamera();
                // The frame processor is released only after updateCamera has already seen
                // quitWhenIdle.
                SensorFrameSource fp = cam.frameProcessor;
                if (fp != null) {
                    fp.release();
                }
            }
                break;
            case 2: {
                CameraController cam = this.controller;
                // With no session and none being built there is nothing to close, so updateCamera
                // is skipped as well.
                if (cam.captureSession != null || cam.capturing) {
                    cam.closeSession();
                    cam.updateCamera();
                }
            }
                break;
            case 3:
                this.controller.tryStartPreview(true);
                break;
            case 4: {
                CameraController cam = this.controller;
                // Preview-ready is reported only while the controller is not released and still
                // wants the camera, so a late task that arrives after release does nothing.
                if (!cam.released && cam.cameraWanted) {
                    cam.callbacks.b();
                }
            }
                break;
            default: {
                CameraController cam = this.controller;
                cam.previewSurface = null;
                cam.updateCamera();
            }
        }
    }
}

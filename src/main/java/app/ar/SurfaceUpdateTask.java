/*
 * Applies a new preview surface and view size to the camera controller, then lets updateCamera
 * start or rebuild the session.
 */
package app.ar;

import android.view.Surface;

public final class SurfaceUpdateTask implements Runnable {
    public final CameraController owner;
    public final Surface surface;
    public final int width;
    public final int height;

    public SurfaceUpdateTask(CameraController cam, Surface s, int w, int h) {
        this.owner = cam;
        this.surface = s;
        this.width = w;
        this.height = h;
    }

    @Override
    public final void run() {
        this.owner.sessionWanted = true;
        this.owner.previewSurface = this.surface;
        this.owner.viewWidth = this.width;
        this.owner.viewHeight = this.height;
        // An open session is closed only when the new size differs from savedWidth/savedHeight, so
        // a surface change at the same size keeps the running session.
        if (this.owner.captureSession != null) {
            if (this.owner.savedWidth != this.owner.viewWidth || this.owner.savedHeight != this.owner.viewHeight) {
                this.owner.closeSession();
            }
        }

        this.owner.updateCamera();
    }
}

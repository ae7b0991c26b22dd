/*
 * Handles the result of configuring a camera capture session for one attempt. The attempt is
 * identified by kind and checked against the controller's sessionId. A configured session for the
 * current attempt and the still-open device is stored and starts a repeating preview, while
 * anything stale is closed. Failures go to handleSecondStreamRefused when an extra surface was
 * requested, and to reportSessionError otherwise.
 */
package app.ar;

import L3.x5_2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final int kind;
    public final CameraController owner;
    public final CameraDevice opened;
    public final Surface arSurface;
    public final Surface extra;

    public SessionStateCallback(int key, CameraController cam, CameraDevice dev, Surface arSurf, Surface extra) {
        super();
        this.kind = key;
        this.owner = cam;
        this.opened = dev;
        this.arSurface = arSurf;
        this.extra = extra;
    }

    @Override
    public final void onConfigured(CameraCaptureSession cs) {
        // Only a session for the current attempt and the still-open device is kept.
        if (this.kind == this.owner.sessionGeneration && this.owner.cameraDevice == this.opened) {
            this.owner.capturing = false;
            // capturing is cleared as the session is stored, so CameraTask kind 2 still finds
            // something to close through captureSession.
            this.owner.captureSession = cs;

            try {
                cs.setRepeatingRequest(CameraController.buildRequest(this.owner, this.opened, this.arSurface, this.extra), (CameraCaptureSession.CaptureCallback)null, this.owner.cameraHandler);
                // Kind 4 is posted to the main handler only after the repeating request was
                // accepted, so preview readiness is reported on the main thread.
                this.owner.mainHandler.post(new CameraTask(this.owner, 4));
            } catch (Exception e) {
                // With an extra surface, the failure is treated as the second stream being
                // refused, and the exception message is passed on, or its class name when the
                // message is null.
                if (this.extra != null) {
                    String message = e.getMessage();
                    if (message == null) {
                        String name = e.getClass().getSimpleName();
                        message = name;
                    }

                    this.owner.handleSecondStreamRefused(this.opened, message);
                } else {
                    String reason = CameraController.errorReason(e);
                    String message = e.getMessage();
                    this.owner.reportSessionError(reason, message == null ? e.getClass().getSimpleName() : message);
                }
            }
        } else {

            try {
                cs.close();
            } catch (Throwable t) {
                x5_2.a(t);
            }

        }
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession cs) {
        try {
            // The session is closed before the attempt check, so a failed session never stays
            // open, whichever attempt it belongs to.
            cs.close();
        } catch (Throwable t) {
            x5_2.a(t);
        }

        // Failures from an older attempt are not reported.
        if (this.kind != this.owner.sessionGeneration) {
            return;
        }

        if (this.extra != null) {
            this.owner.handleSecondStreamRefused(this.opened, "session configure failed");
        } else {
            this.owner.reportSessionError("cam_failed", "session configure failed");
        }
    }
}

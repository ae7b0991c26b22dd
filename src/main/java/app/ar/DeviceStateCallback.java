/*
 * Receives camera device lifecycle events in one of two modes. With kind 0 it drives a
 * CameraController. An opened device is kept only when a session is still wanted and none is held,
 * and disconnects and errors go to handleDeviceError with a reason. With kind 1 it passes each
 * event on to every StateCallback in the list held as target, as CameraX's combined callback does.
 */
package app.ar;

import L3.x5_2;

import android.hardware.camera2.CameraDevice;

import java.util.List;

public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final int kind;
    public Object target;

    public DeviceStateCallback(CameraController o) {
        this.kind = 0;
        this.target = o;
    }

    /**
     * The no-argument form leaves target unset. It must be assigned a callback list before any event
     * arrives, because kind 1 casts it.
     */
    public DeviceStateCallback() {
        this.kind = 1;
    }

    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        switch (this.kind) {
            case 0: {
                CameraController cc = (CameraController)this.target;
                // opening is cleared before either branch runs, so the open is no longer counted
                // as pending.
                cc.opening = false;
                if (cc.sessionWanted && cc.cameraDevice == null) {
                    cc.cameraDevice = cameraDevice;
                    cc.updateCamera();
                } else {
                    // An unwanted or duplicate device is closed, and updateCamera still runs so
                    // the controller can act on its current state.
                    try {
                        cameraDevice.close();
                    } catch (Throwable t) {
                        x5_2.a(t);
                    }

                    cc.updateCamera();
                }
            }
                break;
            default: {
                ((List<CameraDevice.StateCallback>) this.target).forEach(c -> c.onOpened(cameraDevice));
            }
        }
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        switch (this.kind) {
            case 0: {
                CameraController.handleDeviceError((CameraController)this.target, cameraDevice, "camera_busy", "camera disconnected");
            }
                break;
            default: {
                ((List<CameraDevice.StateCallback>) this.target).forEach(c -> c.onDisconnected(cameraDevice));
            }
        }
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int error) {
        switch (this.kind) {
            case 0: {
                String reason;
                // Codes 1 and 2 (camera in use, too many cameras in use) and 3 (camera disabled)
                // map to camera_busy. Any other code, such as a device or service failure, maps to
                // cam_failed.
                if (error != 1 && error != 2) {
                    if (error == 3) {
                        reason = "camera_busy";
                    } else {
                        reason = "cam_failed";
                    }
                } else {
                    reason = "camera_busy";
                }

                CameraController.handleDeviceError((CameraController)this.target, cameraDevice, reason, "camera error " + error);
            }
                break;
            default: ((List<CameraDevice.StateCallback>) this.target).forEach(c -> c.onError(cameraDevice, error));
        }
    }

    @Override
    public void onClosed(CameraDevice cameraDevice) {
        switch(this.kind) {
            case 1: {
                ((List<CameraDevice.StateCallback>) this.target).forEach(c -> c.onClosed(cameraDevice));
                break;
            }
            // Kind 0 keeps the base onClosed behaviour.
            default: super.onClosed(cameraDevice);
        }
    }
}

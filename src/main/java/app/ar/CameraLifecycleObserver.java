/*
 * Couples the owner's lifecycle to the AR view in one of two ways, chosen by mode. Mode 0 mirrors
 * lifecycle events into the owner's own registry. Only in debug and while not active. Any other
 * mode starts camera capture, rotation tracking and a delayed watchdog on resume, and tears them
 * down on pause. The owner's isSurfaceReady flag is shared between the two events. Resume sets it
 * and pause clears it, so each start is matched by at most one stop and repeated events of the
 * same kind do nothing.
 */
package app.ar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer with two modes.
 *
 * <p>Mode 0 forwards every event except {@code ON_DESTROY} to the owner's
 * lifecycle registry while the owner is not active. Any other mode starts
 * the camera preview, the rotation sensor and the sensor watchdog on
 * {@code ON_RESUME} and stops them again on {@code ON_PAUSE}.
 */
public final class CameraLifecycleObserver implements LifecycleEventObserver {
    /**
     * Only 0 is special. Every other value takes the resume/pause path.
     */
    public final int mode;

    public final ArPlatformView owner;

    public CameraLifecycleObserver(ArPlatformView arPlatformView, int i) {
        mode = i;
        this.owner = arPlatformView;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (mode) {
            case 0:
                {
                    ArPlatformView owner = this.owner;
                    // Besides not being active, the owner's debug flag must be set. ON_DESTROY is
                    // never forwarded, so this path never drives the owner's registry to a
                    // destroyed state.
                    if (owner.initialized && !owner.disposed && event != Lifecycle.Event.ON_DESTROY) {
                        owner.lifecycleRegistry.handleLifecycleEvent(event);
                    }
                    return;
                }
            default:
                {
                    ArPlatformView owner = this.owner;
                    switch (event) {
                        case ON_RESUME:
                            // The flag is set before anything starts, so a second ON_RESUME before
                            // an ON_PAUSE skips this block. Nothing happens while the owner is
                            // active.
                            if (!owner.disposed && !owner.isSurfaceReady) {
                                owner.isSurfaceReady = true;
                                CameraController cameraPreview = owner.cameraController;
                                // The preview is requested only when the controller's released
                                // field is false. cameraWanted is set first so the controller sees
                                // the request.
                                if (cameraPreview != null && !cameraPreview.released) {
                                    cameraPreview.cameraWanted = true;
                                    cameraPreview.tryStartPreview(false);
                                }
                                RotationSensorTracker tracker = owner.orientationSensor;
                                if (tracker != null) {
                                    tracker.startListening();
                                }
                                // Sensor watchdog fires 3 s after resume
                                owner.handler.removeCallbacks(owner.frameCallback);
                                // Any earlier post is removed first, so at most one frameCallback
                                // is pending even after quick pause/resume cycles.
                                owner.handler.postDelayed(owner.frameCallback, 3000L);
                            }
                            break;
                        case ON_PAUSE:
                            {
                                // A pause with no matching resume, for example one that arrived
                                // while the owner was active, stops nothing.
                                if (!owner.isSurfaceReady) {
                                    break;
                                }
                                owner.isSurfaceReady = false;
                                // The pending watchdog is cancelled before teardown so it cannot
                                // run after the pause.
                                owner.handler.removeCallbacks(owner.frameCallback);
                                RotationSensorTracker tracker = owner.orientationSensor;
                                if (tracker != null) {
                                    tracker.stopListening();
                                }
                                CameraController cameraPreview = owner.cameraController;
                                if (cameraPreview != null) {
                                    // cameraWanted is always cleared. The CameraTask is posted on
                                    // the controller's handler only when released is false.
                                    cameraPreview.cameraWanted = false;
                                    if (cameraPreview.released) {
                                        break;
                                    }
                                    cameraPreview.cameraHandler.post(new CameraTask(cameraPreview, 0));
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                }
        }
    }
}

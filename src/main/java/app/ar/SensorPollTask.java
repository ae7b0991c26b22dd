/*
 * Runs on the tracker's main-thread handler. In mode 0 it pulls the latest camera-flow rotation
 * into the tracker; in the other mode it switches the tracker from camera flow to a hardware
 * sensor. The mode 0 instance is the tracker's shared pollTask, which SensorTriggerAction posts.
 */
package app.ar;

import f6.Intrinsics;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SensorPollTask implements Runnable {
    public final int mode;
    public final RotationSensorTracker owner;

    public SensorPollTask(RotationSensorTracker rotationSensorTracker, int mode) {
        this.mode = mode;
        this.owner = rotationSensorTracker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                RotationSensorTracker rotationSensorTracker = this.owner;
                AtomicBoolean flowPending = rotationSensorTracker.flowPending;
                // flowPending is cleared before reading so that a frame arriving during this run
                // can queue the next poll. Frames that arrive while a poll is already queued are
                // folded into that one poll.
                flowPending.set(false);
                // A poll still queued after stopListening or fallBackToSensor has changed the
                // state does nothing.
                if (rotationSensorTracker.active && Intrinsics.a(rotationSensorTracker.sensorMode, "flow")) {
                    boolean updated = false;
                    SensorFrameSource sensorFrameSource = rotationSensorTracker.cameraFlow;
                    if (sensorFrameSource != null) {
                        float[] out = rotationSensorTracker.rotationMatrix;
                        Intrinsics.e("out", out);
                        FlowProcessor plateSolver = sensorFrameSource.frameListener;
                        if (plateSolver != null) {
                            // rotationMatrix is filled under the orientation object's monitor, and
                            // updateOrientation runs only when readRotation reports true.
                            synchronized (plateSolver.orientation) {
                                updated = plateSolver.orientation.writeMatrix(out);
                            }
                        }
                    }
                    if (updated) {
                        rotationSensorTracker.updateOrientation();
                        return;
                    }
                    return;
                }
                return;
            default:
                this.owner.fallBackToSensor();
                return;
        }
    }
}

/*
 * Frame-source callbacks that hand work to the tracker's main-thread handler. Mode 0 schedules the
 * shared poll; any other mode schedules a fresh mode-1 SensorPollTask, which calls
 * fallBackToSensor.
 */
package app.ar;

import Q5.Unit;

public final class SensorTriggerAction implements e6.a_2 {
    public final int mode;
    public final RotationSensorTracker owner;

    public SensorTriggerAction(RotationSensorTracker rotationSensorTracker, int mode) {
        this.mode = mode;
        this.owner = rotationSensorTracker;
    }

    @Override // e6.a_2
    public final Object b() {
        switch (this.mode) {
            case 0:
                RotationSensorTracker rotationSensorTracker = this.owner;
                // compareAndSet keeps at most one pollTask queued at a time; SensorPollTask clears
                // the flag when it runs.
                if (rotationSensorTracker.flowPending.compareAndSet(false, true)) {
                    rotationSensorTracker.handler.post(rotationSensorTracker.pollTask);
                }
                return Unit.a;
            default:
                RotationSensorTracker tracker = this.owner;
                tracker.handler.post(new SensorPollTask(tracker, 1));
                return Unit.a;
        }
    }
}

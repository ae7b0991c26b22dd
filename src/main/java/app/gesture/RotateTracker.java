/*
 * Measures two-finger rotation as the change in angle of the line from pointer 0 to pointer 1
 * between a stored start event and each tracked event. track returns early while startEvent is
 * null, so it must be set before tracking; reset recycles both stored copies.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;

public final class RotateTracker {
    public final callbacks.ArgBundle callback;
    public float dx;
    public float dy;
    public MotionEvent lastEvent;
    public float pressure;
    public float rotation;
    public float startAngle;
    public float startDx;
    public float startDy;
    public MotionEvent startEvent;
    public float startPressure;
    public float angle;
    public boolean tracking;

    public RotateTracker(callbacks.ArgBundle argBundle, Context context) {
        f6.i_2.e("context", context);
        this.callback = argBundle;
    }

    public final void reset() {
        MotionEvent motionEvent = this.startEvent;
        if (motionEvent != null) {
            motionEvent.recycle();
        }
        this.startEvent = null;
        MotionEvent motionEvent2 = lastEvent;
        if (motionEvent2 != null) {
            motionEvent2.recycle();
        }
        lastEvent = null;
        this.tracking = false;
    }

    public final void track(MotionEvent motionEvent) {
        MotionEvent motionEvent2 = this.startEvent;
        if (motionEvent2 == null) {
            return;
        }
        MotionEvent motionEvent3 = lastEvent;
        if (motionEvent3 != null) {
            motionEvent3.recycle();
        }
        lastEvent = MotionEvent.obtain(motionEvent);
        // Both events must hold at least two pointers, since index 1 is read.
        this.startDx = motionEvent2.getX(1) - motionEvent2.getX(0);
        this.startDy = motionEvent2.getY(1) - motionEvent2.getY(0);
        this.dx = motionEvent.getX(1) - motionEvent.getX(0);
        this.dy = motionEvent.getY(1) - motionEvent.getY(0);
        // atan2 gives radians in -π..π; the start angle is worked out again from startEvent on
        // every call.
        this.startAngle = (float) Math.atan2(this.startDy, this.startDx);
        float atan2 = (float) Math.atan2(this.dy, this.dx);
        this.angle = atan2;
        // The change in angle, wrapped to -π..π so crossing the leftward horizontal does not jump
        // by a full turn, then radians to degrees.
        float delta = atan2 - this.startAngle;
        if (delta > (float) Math.PI) {
            delta -= (float) (2 * Math.PI);
        } else if (delta < (float) -Math.PI) {
            delta += (float) (2 * Math.PI);
        }
        this.rotation = delta * 57.295776f;
        // Each pressure is read at that event's action index, the pointer behind that event.
        this.pressure = motionEvent.getPressure(motionEvent.getActionIndex());
        this.startPressure = motionEvent2.getPressure(motionEvent2.getActionIndex());
    }
}

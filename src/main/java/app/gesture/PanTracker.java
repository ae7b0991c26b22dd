/*
 * Tracks a drag as the offset of the latest event from the first event seen since the last reset.
 * Copies of both events are held through MotionEvent.obtain and released by reset, which also
 * zeroes dx and dy and clears the dragging and zooming flags.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;

public final class PanTracker {
    public final callbacks.GestureCallback callback;
    /**
     * Null until reset or track first sets it.
     */
    public Float dx;
    public Float dy;
    public boolean dragging;
    public MotionEvent lastEvent;
    public MotionEvent startEvent;
    public boolean zooming;

    public PanTracker(Context context, callbacks.GestureCallback gestureCallback) {
        f6.i_2.e("context", context);
        this.callback = gestureCallback;
    }

    public final void reset() {
        Float valueOf = Float.valueOf(0.0f);
        MotionEvent motionEvent = this.lastEvent;
        if (motionEvent != null) {
            motionEvent.recycle();
        }
        this.lastEvent = null;
        MotionEvent motionEvent2 = this.startEvent;
        if (motionEvent2 != null) {
            motionEvent2.recycle();
        }
        this.startEvent = null;
        this.dx = valueOf;
        this.dy = valueOf;
        this.dragging = false;
        this.zooming = false;
    }

    public final void track(MotionEvent motionEvent) {
        // The first event after a reset becomes the anchor; later calls leave it in place.
        if (this.startEvent == null) {
            this.startEvent = MotionEvent.obtain(motionEvent);
        }
        MotionEvent motionEvent2 = this.lastEvent;
        // The previous copy is recycled before being replaced, so only one latest copy is held.
        if (motionEvent2 != null) {
            motionEvent2.recycle();
        }
        this.lastEvent = MotionEvent.obtain(motionEvent);
        MotionEvent motionEvent3 = this.startEvent;
        if (motionEvent3 == null || this.lastEvent == null) {
            return;
        }
        MotionEvent motionEvent4 = this.lastEvent;
        // Uses the first pointer: start at (100,200) and latest at (130,180) give dx 30 and dy
        // -20.
        float x = motionEvent4.getX() - motionEvent3.getX();
        MotionEvent motionEvent5 = this.lastEvent;
        float y = motionEvent5.getY() - motionEvent3.getY();
        this.dx = Float.valueOf(x);
        this.dy = Float.valueOf(y);
    }
}

/*
 * ScaleGestureDetector that remembers the last MotionEvent it received, so listeners can read it
 * during callbacks.
 */
package app.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class ScaleTracker extends ScaleGestureDetector {
    public MotionEvent lastEvent;

    public ScaleTracker(Context context, ScaleGestureDetector.OnScaleGestureListener listener) {
        super(context, listener);
    }

    @Override // android.view.ScaleGestureDetector
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        f6.i_2.e("event", motionEvent);
        // Stored before super.onTouchEvent, so callbacks it fires already see this event; this
        // keeps a reference, not a copy.
        this.lastEvent = motionEvent;
        return super.onTouchEvent(motionEvent);
    }
}

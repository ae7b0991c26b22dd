/*
 * Adapts GestureDetector callbacks for two owners chosen by kind. Kind 0 serves a GestureRouter:
 * each callback runs SimpleOnGestureListener's default, reads the router's delegate and returns
 * the default result. Any other kind takes the default everywhere except onDoubleTapEvent, which
 * records on a TouchState owner that a double tap happened and where. The owner's type must match
 * kind, since each branch casts it.
 */
package app.gesture;

import scene.SceneNode;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import touch.TouchState;

public final class GestureEventListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * 0 means a GestureRouter owner; any other value means a TouchState owner, which only
     * onDoubleTapEvent casts.
     */
    public final int kind;
    public final Object owner;

    public GestureEventListener(int kind, Object obj) {
        this.kind = kind;
        this.owner = obj;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnContextClickListener
    public boolean onContextClick(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                // The base class decides the result, so context clicks go back to the detector as
                // not handled.
                boolean onContextClick = super.onContextClick(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onContextClick;
            default:
                return super.onContextClick(motionEvent);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                // The base default is returned; the events of the second tap are seen in
                // onDoubleTapEvent.
                boolean onDoubleTap = super.onDoubleTap(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onDoubleTap;
            default:
                return super.onDoubleTap(motionEvent);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                boolean onDoubleTapEvent = super.onDoubleTapEvent(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onDoubleTapEvent;
            default:
                // Action 0 is ACTION_DOWN, so only the second tap's down event sets the flag and
                // point; its move and up events are consumed without changing them.
                if (motionEvent.getActionMasked() == 0) {
                    TouchState touchState = (TouchState) this.owner;
                    touchState.doubleTapped = true;
                    // Stores the first pointer's view coordinates in a new PointF, replacing any
                    // earlier point.
                    touchState.doubleTapPoint = new PointF(motionEvent.getX(), motionEvent.getY());
                }
                // True for every event in the double-tap sequence, so the detector treats them all
                // as handled.
                return true;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onDown(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                // The base default result is passed back unchanged.
                boolean onDown = super.onDown(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onDown;
            default:
                return super.onDown(motionEvent);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.kind) {
            case 0:
                // Only motionEvent2 goes through i_2.e; motionEvent reaches the base class without
                // that check.
                f6.i_2.e("e2", motionEvent2);
                boolean onFling = super.onFling(motionEvent, motionEvent2, f, f2);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onFling;
            default:
                return super.onFling(motionEvent, motionEvent2, f, f2);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public void onLongPress(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                // No result to return; the base call runs before the delegate is read.
                super.onLongPress(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return;
            default:
                super.onLongPress(motionEvent);
                return;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        switch (this.kind) {
            case 0:
                // As with onFling, only the second event is checked, and the base result is
                // returned.
                f6.i_2.e("e2", motionEvent2);
                boolean onScroll = super.onScroll(motionEvent, motionEvent2, f, f2);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onScroll;
            default:
                return super.onScroll(motionEvent, motionEvent2, f, f2);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public void onShowPress(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                // Fires while a press is held before it becomes a tap or long press; nothing
                // beyond the default runs.
                super.onShowPress(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return;
            default:
                super.onShowPress(motionEvent);
                return;
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                // The base result is returned; the detector sends this only once a second tap is
                // ruled out.
                boolean onSingleTapConfirmed = super.onSingleTapConfirmed(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onSingleTapConfirmed;
            default:
                return super.onSingleTapConfirmed(motionEvent);
        }
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                f6.i_2.e("e", motionEvent);
                // The base result is returned for the up event that ends a single tap.
                boolean onSingleTapUp = super.onSingleTapUp(motionEvent);
                SceneNode sceneNode = ((GestureRouter) this.owner).delegate;
                return onSingleTapUp;
            default:
                return super.onSingleTapUp(motionEvent);
        }
    }
}

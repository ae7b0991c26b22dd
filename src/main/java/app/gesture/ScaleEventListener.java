/*
 * Forwards scale gesture callbacks from a ScaleTracker to the SceneNode that was the router's
 * delegate when the gesture began. onScaleBegin pairs the tracker's latest event with that node
 * and stores the pair on the ScaleCallback; onScale and onScaleEnd reuse it, and onScaleEnd clears
 * it. A delegate change during a gesture therefore takes effect only at the next one.
 */
package app.gesture;

import scene.SceneNode;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class ScaleEventListener implements ScaleGestureDetector.OnScaleGestureListener {
    public final callbacks.ScaleCallback owner;

    public ScaleEventListener(callbacks.ScaleCallback scaleCallback) {
        this.owner = scaleCallback;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        f6.i_2.e("detector", scaleGestureDetector);
        // The detector is cast to ScaleTracker, so this listener works only with one; a missing
        // recorded event ends the call at throw null.
        if (((ScaleTracker) scaleGestureDetector).lastEvent == null) {
            f6.i_2.h("event");
            throw null;
        }
        Q5.g_2 pair2 = (Q5.g_2) this.owner.pair;
        // No pair means no gesture has begun, so there is nothing to forward.
        if (pair2 == null) {
            return false;
        }
        // The event passed on is the one stored at begin, not the current one.
        MotionEvent motionEvent = (MotionEvent) pair2.a;
        SceneNode sceneNode = (SceneNode) pair2.b;
        if (sceneNode == null) {
            return false;
        }
        sceneNode.onScale((ScaleTracker) scaleGestureDetector, motionEvent);
        // Always false, so ScaleGestureDetector keeps accumulating and the scale factor is
        // measured from the gesture's start rather than from the previous call.
        return false;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        f6.i_2.e("detector", scaleGestureDetector);
        MotionEvent motionEvent = ((ScaleTracker) scaleGestureDetector).lastEvent;
        if (motionEvent == null) {
            f6.i_2.h("event");
            throw null;
        }
        callbacks.ScaleCallback scaleCallback = this.owner;
        SceneNode sceneNode = ((GestureRouter) scaleCallback.router).delegate;
        // Stored even when the node is null, so onScale and onScaleEnd see the same null and skip.
        scaleCallback.pair = new Q5.g_2(motionEvent, sceneNode);
        if (sceneNode == null) {
            return true;
        }
        sceneNode.onScaleBegin((ScaleTracker) scaleGestureDetector, motionEvent);
        // True in both cases, so the detector goes on with the gesture.
        return true;
    }

    @Override // android.view.ScaleGestureDetector.OnScaleGestureListener
    public final void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        f6.i_2.e("detector", scaleGestureDetector);
        if (((ScaleTracker) scaleGestureDetector).lastEvent == null) {
            f6.i_2.h("event");
            throw null;
        }
        callbacks.ScaleCallback scaleCallback = this.owner;
        Q5.g_2 pair2 = (Q5.g_2) scaleCallback.pair;
        if (pair2 != null) {
            MotionEvent motionEvent = (MotionEvent) pair2.a;
            SceneNode sceneNode = (SceneNode) pair2.b;
            if (sceneNode != null) {
                sceneNode.onScaleEnd((ScaleTracker) scaleGestureDetector, motionEvent);
            }
        }
        // Cleared after the end call, so the next gesture stores a fresh pair.
        scaleCallback.pair = null;
    }
}

/*
 * Builds a tap detector, pan tracker, rotate tracker and scale detector, each wired to a callback
 * constructed with this router. delegate starts null; ScaleEventListener reads it when a scale
 * begins, so a node set later is picked up at the next gesture.
 */
package app.gesture;

import scene.SceneNode;

import android.content.Context;
import android.view.GestureDetector;

public final class GestureRouter {
   public SceneNode delegate;
   public final GestureDetector tapDetector;
   public final PanTracker panTracker;
   public final RotateTracker rotateTracker;
   public final ScaleTracker scaleDetector;

   public GestureRouter(Context context) {
      f6.i_2.e("context", context);
      this.tapDetector = new GestureDetector(context, new GestureEventListener(0, this));
      callbacks.GestureCallback gestureCallback = new callbacks.GestureCallback(this);
      this.panTracker = new PanTracker(context, gestureCallback);
      callbacks.ArgBundle argBundle = new callbacks.ArgBundle(this);
      this.rotateTracker = new RotateTracker(argBundle, context);
      callbacks.ScaleCallback scaleCallback = new callbacks.ScaleCallback(this);
      this.scaleDetector = new ScaleTracker(context, new ScaleEventListener(scaleCallback));
   }
}

/*
 * ArFrameSource that keeps any Exception thrown by a frame update from escaping, and logs only the
 * first one. When a renderer is set, it releases that ArRenderer before the superclass handles
 * detaching.
 */
package app.ar;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import io.github.sceneview.ar.ARSceneView;
import io.github.sceneview.ar.arcore.ARSession;

import com.google.ar.core.Frame;

public final class ArFrameView extends ARSceneView {
    public ArRenderer renderer;
    public int frameErrorCount;

    public ArFrameView(Context context, Lifecycle lifecycle, e6.p configAction, e6.l_2 callback, e6.l_2 arConfig, int i) {
        super(context, lifecycle, configAction, callback, arConfig, i);
    }

    @Override // app.camera.session.ArFrameSource
    public final void updateFrame(ARSession arSession, Frame frame) {
        try {
            super.updateFrame(arSession, frame);
        } catch (Exception error) {
            // The count only grows and is never reset, so a view that keeps failing logs once for
            // its whole life.
            int count = this.frameErrorCount;
            this.frameErrorCount = count + 1;
            // only the first failing frame is logged
            if (count == 0) {
                Log.w("KidsPet", "AR frame: " + error);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        ArRenderer arRenderer = this.renderer;
        if (arRenderer != null) {
            arRenderer.b();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * ArFrameSource that keeps any Exception thrown by a frame update from escaping, and logs only the
 * first one. When a renderer is set, it releases that ArRenderer before the superclass handles
 * detaching.
 */
package app.ar;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.o_2;

import app.camera.core.ConfigAction;
import app.camera.core.Function1;
import app.camera.session.ArFrameSource;
import app.camera.tracking.ArSession;

import com.google.ar.core.Frame;

public final class ArFrameView extends ArFrameSource {
    public ArRenderer renderer;
    public int frameErrorCount;

    public ArFrameView(Context context, o_2 lifecycle, ConfigAction configAction, Function1 callback, ArConfig arConfig, int i) {
        super(context, lifecycle, configAction, callback, arConfig, i);
    }

    @Override // app.camera.session.ArFrameSource
    public final void updateFrame(ArSession arSession, Frame frame) {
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
            arRenderer.release();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * A camera frame view that, when detached from its window, first invokes the stored
 * CameraStartAction, if one was set, and then lets the superclass detach.
 */
package app.ar;

import android.content.Context;

import app.view.ArFrameSource;

public final class ArSession extends ArFrameSource {
    public CameraStartAction disposable;

    @Override
    public final void onDetachedFromWindow() {
        CameraStartAction cameraStartAction = this.disposable;
        if (cameraStartAction != null) {
            // This runs before super.onDetachedFromWindow(), so the action completes while the
            // superclass is still attached.
            cameraStartAction.invoke();
        }
        super.onDetachedFromWindow();
    }

    public ArSession(Context context, androidx.lifecycle.o_2 lifecycle, e6.p configAction, e6.l_2 callback, ArConfig arConfig, int id) {
        super(context, lifecycle, configAction, callback, arConfig, id);
    }
}

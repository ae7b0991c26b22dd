/*
 * A camera frame view that, when detached from its window, first invokes the stored
 * CameraStartAction, if one was set, and then lets the superclass detach.
 */
package app.ar;

import android.content.Context;

import io.github.sceneview.ar.ARSceneView;

import androidx.lifecycle.Lifecycle;

public final class ArSession extends ARSceneView {
    public CameraStartAction disposable;

    @Override
    public final void onDetachedFromWindow() {
        CameraStartAction cameraStartAction = this.disposable;
        if (cameraStartAction != null) {
            // This runs before super.onDetachedFromWindow(), so the action completes while the
            // superclass is still attached.
            cameraStartAction.b();
        }
        super.onDetachedFromWindow();
    }

    public ArSession(Context context, Lifecycle lifecycle, e6.p configAction, e6.l_2 callback, ArConfig arConfig, int id) {
        super(context, lifecycle, configAction, callback, arConfig, id);
    }
}

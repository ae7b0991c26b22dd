/*
 * A view that, when detached from its window, runs detachHandler if one is set and then performs
 * the superclass detach.
 */
package app.ar;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.github.sceneview.SceneView;

public final class ArOverlayView extends SceneView {
    /**
     * When this is left null, detaching runs only the superclass behaviour.
     */
    public CameraStartAction detachHandler;

    public ArOverlayView(Context context, Lifecycle owner, int flags) {
        super(context, owner, flags);
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        CameraStartAction cameraStartAction = this.detachHandler;
        if (cameraStartAction != null) {
            cameraStartAction.b();
        }
        super.onDetachedFromWindow();
    }
}

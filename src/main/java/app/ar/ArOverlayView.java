/*
 * A view that, when detached from its window, runs detachHandler if one is set and then performs
 * the superclass detach.
 */
package app.ar;

import android.content.Context;

import androidx.lifecycle.o_2;

public final class ArOverlayView extends v5.l_2 {
    /**
     * When this is left null, detaching runs only the superclass behaviour.
     */
    public CameraStartAction detachHandler;

    public ArOverlayView(Context context, o_2 owner, int flags) {
        super(context, owner, flags);
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        CameraStartAction cameraStartAction = this.detachHandler;
        if (cameraStartAction != null) {
            cameraStartAction.invoke();
        }
        super.onDetachedFromWindow();
    }
}

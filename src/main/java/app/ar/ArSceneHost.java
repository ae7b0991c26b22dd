/*
 * SceneView that runs its optional sceneHelper action each time it is detached from the window,
 * before SceneView's own detach handling.
 */
package app.ar;

import android.content.Context;

import androidx.lifecycle.o_2;

import app.ar.view.SceneView;

public final class ArSceneHost extends SceneView {
    public CameraStartAction sceneHelper;

    @Override // app.ar.view.SceneView, android.view.View
    public final void onDetachedFromWindow() {
        CameraStartAction cameraStartAction = this.sceneHelper;
        if (cameraStartAction != null) {
            cameraStartAction.invoke();
        }
        super.onDetachedFromWindow();
    }

    public ArSceneHost(Context context, o_2 lifecycle, int i) {
        super(context, lifecycle, i);
    }
}

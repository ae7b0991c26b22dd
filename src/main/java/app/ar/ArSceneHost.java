/*
 * SceneView that runs its optional sceneHelper action each time it is detached from the window,
 * before SceneView's own detach handling.
 */
package app.ar;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.github.sceneview.SceneView;

public final class ArSceneHost extends SceneView {
    public CameraStartAction sceneHelper;

    @Override // app.ar.view.SceneView, android.view.View
    public final void onDetachedFromWindow() {
        CameraStartAction cameraStartAction = this.sceneHelper;
        if (cameraStartAction != null) {
            cameraStartAction.b();
        }
        super.onDetachedFromWindow();
    }

    public ArSceneHost(Context context, Lifecycle lifecycle, int i) {
        super(context, lifecycle, i);
    }
}

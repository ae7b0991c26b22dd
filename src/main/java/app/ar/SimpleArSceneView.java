/*
 * SceneView that holds an optional ArRenderer and releases it when detached from the window,
 * before SceneView's own detach handling runs.
 */
package app.ar;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import io.github.sceneview.SceneView;

public final class SimpleArSceneView extends SceneView {
    public ArRenderer renderer;

    public SimpleArSceneView(Context context, Lifecycle lifecycle, int i) {
        super(context, lifecycle, i);
    }

    @Override // app.ar.view.SceneView, android.view.View
    public final void onDetachedFromWindow() {
        ArRenderer arRenderer = this.renderer;
        if (arRenderer != null) {
            arRenderer.b();
        }
        super.onDetachedFromWindow();
    }
}

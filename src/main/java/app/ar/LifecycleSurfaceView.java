/*
 * Extends l_2 only to run an optional dispose handle when the view leaves its window.
 */
package app.ar;

import android.content.Context;

import app.camera.TaskRunner;
import androidx.lifecycle.Lifecycle;
import io.github.sceneview.SceneView;

public final class LifecycleSurfaceView extends SceneView {
    public TaskRunner disposeHandle;

    public LifecycleSurfaceView(Context context, Lifecycle lifecycle, int style) {
        super(context, lifecycle, style);
    }

    /**
     * The handle runs before the superclass detach logic and is not cleared, so every detach calls
     * it again.
     */
    @Override
    public final void onDetachedFromWindow() {
        TaskRunner taskRunner = this.disposeHandle;
        if (taskRunner != null) {
            taskRunner.call();
        }
        super.onDetachedFromWindow();
    }
}

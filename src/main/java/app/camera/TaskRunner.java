/*
 * A deferred call on a view, chosen by kind at construction. Kind 2 is the model viewer's
 * detach-time teardown: LifecycleSurfaceView calls it from onDetachedFromWindow, and it runs
 * ArViewerPlatformView.release(), which is idempotent, so every later detach is harmless.
 */
package app.camera;

import app.ar.ArViewerPlatformView;

public final class TaskRunner {
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        if (kind != 2) {
            throw new IllegalStateException("TaskRunner kind " + kind + " is not defined; only 2 (viewer release) is");
        }
        this.kind = kind;
        this.target = target;
    }

    public final void call() {
        ((ArViewerPlatformView) this.target).release();
    }
}

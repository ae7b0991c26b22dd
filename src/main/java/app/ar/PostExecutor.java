/*
 * Adapts two kinds of target to Executor, with kind choosing how a runnable is dispatched. It
 * posts to the camera controller's cameraHandler (0) or to a plain Handler (2). The target's type must
 * match kind, because each branch casts it without checking.
 */
package app.ar;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class PostExecutor implements Executor {
    public final int kind;
    public final Object target;

    public PostExecutor(int kind, Object o) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                Handler h = ((CameraController)this.target).cameraHandler;
                h.post(runnable);

            }
                break;
            case 2: {
                Handler handler = (Handler) this.target;
                handler.post(runnable);
                break;
            }
        }
    }
}

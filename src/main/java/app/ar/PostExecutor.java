/*
 * Adapts several kinds of target to Executor, with kind choosing how a runnable is dispatched. It
 * can post to the camera controller's cameraHandler, hand the runnable to a Z0.D_2, post to a
 * plain Handler, or wrap it in a T1_2 and run that on a U1_2's executor. The target's type must
 * match kind, because each branch casts it without checking.
 */
package app.ar;

import android.os.Handler;

import java.util.concurrent.Executor;

import w.T1_2;
import w.U1_2;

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
            case 1: {
                Z0.D_2 d = (Z0.D_2)this.target;
                d.c(runnable);
            }
                break;
            case 2: {
                Handler handler = (Handler) this.target;
                handler.post(runnable);
                break;
            }
            default: {
                U1_2 holder = (U1_2) this.target;
                Executor executor = holder.b;
                executor.execute(new T1_2(holder, runnable, 0));
            }
        }
    }
}

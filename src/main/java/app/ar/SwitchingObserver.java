/*
 * One lifecycle observer serving two kinds of target, chosen by kind. For kind 0 it forwards each
 * event's target state to a KidsPetView. For any other kind it sets field c on a c3.b_2 on start
 * and stop.
 */
package app.ar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class SwitchingObserver implements LifecycleEventObserver {

    public final Object target;

    public final int kind;

    public SwitchingObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The target is cast according to kind, so a kind that doesn't match the target's type
        // throws ClassCastException on the first event.
        switch (kind) {
            case 0: {
                KidsPetView kidsPetView = (KidsPetView) this.target;
                // Events are forwarded only while the view is initialized and not yet released.
                // ON_DESTROY is skipped here.
                if (kidsPetView.initialized && !kidsPetView.released && event != Lifecycle.Event.ON_DESTROY) {
                    kidsPetView.applyLifecycleState(event.getTargetState());
                }
                break;
            }
            default: {
                c3.b_2 holder = (c3.b_2) this.target;
                if (event == Lifecycle.Event.ON_START) {
                    holder.c = true;
                } else if (event == Lifecycle.Event.ON_STOP) {
                    holder.c = false;
                }
                break;
            }
        }
    }
}

// Stand-in for the Play-services status callback binder (the tree names it app.gms.internal.CallbackBinder): the binder a one-way call reports its result to, completing the task source.
package app.gms.internal;

import android.os.Binder;

import app.tasks.CompletionSource;

public final class CallbackBinder extends Binder {
    public final int kind;
    public final CompletionSource source;

    public CallbackBinder(int kind, CompletionSource source) {
        this.kind = kind;
        this.source = source;
    }
}

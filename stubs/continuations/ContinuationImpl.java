// Stand-in for kotlin-stdlib's renamed name: kotlin.coroutines.jvm.internal.SuspendLambda (a suspend lambda's
// state machine, built with its arity and completion).
package continuations;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class ContinuationImpl extends SuspendLambda {
    protected ContinuationImpl(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}

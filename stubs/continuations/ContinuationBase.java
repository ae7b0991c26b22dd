// Stand-in for kotlin-stdlib's renamed name: kotlin.coroutines.jvm.internal.ContinuationImpl (a suspend
// function's state machine, built with its completion).
package continuations;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class ContinuationBase extends ContinuationImpl {
    protected ContinuationBase(Continuation<Object> completion) {
        super(completion);
    }
}

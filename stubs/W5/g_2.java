// Stand-in for kotlin-stdlib's obfuscated name: kotlin.coroutines.jvm.internal.SuspendLambda (constructor (arity, completion) and create(value, completion) under U5.c_2; invokeSuspend is the real one).
package W5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * A real SuspendLambda, so the library can start and resume it, and a U5.c_2, since the project's
 * create returns its new instance as one. The project's subclasses override
 * create(Object, U5.c_2) and invokeSuspend(Object).
 */
public abstract class g_2 extends SuspendLambda implements U5.c_2 {

    protected g_2(int arity, U5.c_2 completion) {
        super(arity, completion);
    }

    /** Overridden by the project; like SuspendLambda.create, it fails when it is not. */
    public U5.c_2 create(Object value, U5.c_2 completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    /**
     * The library's entry (createCoroutine / launch): hands on to the project's create, wrapping a
     * library continuation in a U5.c_2 that forwards getContext and resumeWith to it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Continuation<Unit> create(Object value, Continuation<?> completion) {
        U5.c_2 c = completion instanceof U5.c_2 ? (U5.c_2) completion : new Forward((Continuation<Object>) completion);
        return (Continuation<Unit>) (Continuation<?>) create(value, c);
    }

    private static final class Forward implements U5.c_2 {
        private final Continuation<Object> to;

        Forward(Continuation<Object> to) {
            this.to = to;
        }

        @Override
        public CoroutineContext getContext() {
            return to.getContext();
        }

        @Override
        public void resumeWith(Object result) {
            to.resumeWith(result);
        }
    }
}

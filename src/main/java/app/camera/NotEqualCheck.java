/*
 * A suspend predicate over a SmoothedTransform that is true when the transform is not equal to
 * IdentityTransform.instance. It finishes without suspending, and invoke always runs a fresh
 * instance made by create.
 */
package app.camera;

import app.camera.util.ErrorLogger;
import base.Unit;
import continuations.ContinuationImpl;
import coroutines.Continuation;
import functions.ConfigAction;
import runtime.Intrinsics;
import suspension.CoroutineSingletons;

public final class NotEqualCheck extends ContinuationImpl implements ConfigAction {
    /**
     * Set only by create. An instance made by the constructor alone holds null here.
     */
    public Object value;

    public NotEqualCheck(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Always built with 2 as the first constructor argument, whatever this instance was given,
        // and bound to the new continuation.
        NotEqualCheck notEqualCheck = new NotEqualCheck(2, continuation);
        notEqualCheck.value = obj;
        return notEqualCheck;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotEqualCheck) create((SmoothedTransform) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorLogger.throwOnFailure(obj);
        return Boolean.valueOf(!Intrinsics.areEqual((SmoothedTransform) this.value, IdentityTransform.instance));
    }
}

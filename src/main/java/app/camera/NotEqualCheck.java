/*
 * A suspend predicate over a SmoothedTransform that is true when the transform is not equal to
 * IdentityTransform.instance. It finishes without suspending, and invoke always runs a fresh
 * instance made by create.
 */
package app.camera;

import app.camera.util.ErrorLogger;
import kotlin.Unit;
import W5.g_2;
import U5.c_2;
import e6.p;
import kotlin.jvm.internal.Intrinsics;
import V5.a_2;

public final class NotEqualCheck extends g_2 implements p {
    /**
     * Set only by create. An instance made by the constructor alone holds null here.
     */
    public Object value;

    public NotEqualCheck(int i, c_2 continuation) {
        super(i, continuation);
    }

    @Override
    public final c_2 create(Object obj, c_2 continuation) {
        // Always built with 2 as the first constructor argument, whatever this instance was given,
        // and bound to the new continuation.
        NotEqualCheck notEqualCheck = new NotEqualCheck(2, continuation);
        notEqualCheck.value = obj;
        return notEqualCheck;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotEqualCheck) create((SmoothedTransform) obj, (c_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        ErrorLogger.throwOnFailure(obj);
        return Boolean.valueOf(!Intrinsics.areEqual((SmoothedTransform) this.value, IdentityTransform.instance));
    }
}

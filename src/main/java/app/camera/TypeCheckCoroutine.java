/*
 * A suspend predicate that is true when a SmoothedTransform is a Blossom or a Petal, computed at
 * once without suspending. create stores the argument in value, and invoke runs a fresh instance
 * with Unit.
 */
package app.camera;

import app.camera.util.ErrorLogger;
import kotlin.Unit;
import continuations.ContinuationImpl;
import kotlin.coroutines.Continuation;
import functions.ConfigAction;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class TypeCheckCoroutine extends ContinuationImpl implements ConfigAction {
    public Object value;

    public TypeCheckCoroutine(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        TypeCheckCoroutine typeCheckCoroutine = new TypeCheckCoroutine(2, continuation);
        typeCheckCoroutine.value = obj;
        return typeCheckCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((TypeCheckCoroutine) create((SmoothedTransform) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorLogger.throwOnFailure(obj);
        SmoothedTransform smoothedTransform = (SmoothedTransform) this.value;
        // instanceof is false for null, so a null transform yields false. Subclasses of either
        // type also count.
        return Boolean.valueOf((smoothedTransform instanceof Blossom) || (smoothedTransform instanceof Petal));
    }
}

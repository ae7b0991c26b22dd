/*
 * A suspend-lambda body that closes a resource and then reports completion through a callback;
 * neither step suspends. create copies both fields into a fresh instance bound to the given
 * continuation, and invoke does that and runs the body at once with Unit.
 */
package app.camera;

import app.camera.util.ErrorLogger;
import kotlin.Unit;
import continuations.ContinuationImpl;
import kotlin.coroutines.Continuation;
import functions.ConfigAction;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class CleanupCoroutine extends ContinuationImpl implements ConfigAction {
    public final Resource resource;
    public final OnDone onDone;

    public CleanupCoroutine(Resource resource, OnDone onDone, Continuation continuation) {
        super(2, continuation);
        this.resource = resource;
        this.onDone = onDone;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CleanupCoroutine(this.resource, this.onDone, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CleanupCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ErrorLogger.throwOnFailure(obj);
        Resource resource = this.resource;
        // Either field may be null and is then skipped. The resource is closed before onDone runs,
        // so the callback is invoked only after close has returned.
        if (resource != null) {
            resource.close();
        }
        OnDone onDone = this.onDone;
        if (onDone != null) {
            onDone.invoke(null);
        }
        return Unit.INSTANCE;
    }
}

// Stand-in for an unidentified library type that the tree names app.camera.StateMachineOwner: the suspend function whose state StateMachineContinuation holds and re-enters.
package app.camera;

import kotlin.coroutines.Continuation;

public interface StateMachineOwner {
    Object run(Object key, Object store, Object transform, Continuation<?> continuation);
}

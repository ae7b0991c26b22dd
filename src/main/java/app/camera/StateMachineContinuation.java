/*
 * A continuation holding the suspended state of outer.run. label tracks the resume point, result
 * holds the resumed value, and the remaining fields keep locals across suspensions.
 */
package app.camera;

import continuations.ContinuationBase;
import functions.Function1;
import runtime.ValueRef;

public final class StateMachineContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final StateMachineOwner outer;
    public String key;
    public long offset;
    public ParticleSystem store;
    public AutoCloseable closeable;
    public CameraFlowSource next;
    public Function1 transform;
    public ValueRef reference;

    public StateMachineContinuation(StateMachineOwner outer, ContinuationBase base) {
        super(base);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and then re-enters run with this continuation, passing null
        // for run's other arguments.
        this.label |= Integer.MIN_VALUE;
        return outer.run(null, null, null, this);
    }
}

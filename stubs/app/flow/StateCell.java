// Stand-in for kotlinx-coroutines' StateFlowImpl as the tree uses it (app.flow.StateCell): the current value and a compare-and-set. A null value is stored as FlowSymbols.NULL.
package app.flow;

import app.flow.internal.FlowSymbols;

import java.util.concurrent.atomic.AtomicReference;

public final class StateCell {
    private final AtomicReference<Object> state;

    public StateCell(Object initial) {
        this.state = new AtomicReference<>(initial == null ? FlowSymbols.NULL : initial);
    }

    /** The current value (null for the NULL marker). */
    public Object current() {
        Object value = state.get();
        return value == FlowSymbols.NULL ? null : value;
    }

    /** Sets next if the cell holds expected (both as stored: null as the NULL marker). */
    public boolean swap(Object expected, Object next) {
        return state.compareAndSet(expected, next);
    }
}

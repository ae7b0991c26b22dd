// Stand-in for kotlinx-coroutines' MutableStateFlow(value) factory (the tree names it app.flow.StateCells).
package app.flow;

public final class StateCells {
    private StateCells() {
    }

    public static StateCell of(Object initial) {
        return new StateCell(initial);
    }
}

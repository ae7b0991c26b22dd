// Stand-in for kotlinx-coroutines' internal flow symbols (the tree names them app.flow.internal.FlowSymbols; NULL stands for a null value in a state cell).
package app.flow.internal;

import app.symbols.Marker;

public final class FlowSymbols {
    public static final Marker NULL = new Marker("NULL");

    private FlowSymbols() {
    }
}

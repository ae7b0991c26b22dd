// Stand-in for atomicfu's atomic(value) factory (the tree names it app.coroutines.Atomics).
package app.coroutines;

import app.atomic.AtomicCell;

public final class Atomics {
    private Atomics() {
    }

    /** A new atomic cell holding value. */
    public static AtomicCell cellOf(Object value) {
        return new AtomicCell(value);
    }
}

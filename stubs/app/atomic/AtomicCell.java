// Stand-in for an atomicfu-compiled atomic reference (the tree names it app.atomic.AtomicCell): a volatile value and the field updater STATE that swaps it.
package app.atomic;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicCell {
    public static final AtomicReferenceFieldUpdater<AtomicCell, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(AtomicCell.class, Object.class, "value");

    public volatile Object value;

    public AtomicCell(Object value) {
        this.value = value;
    }
}

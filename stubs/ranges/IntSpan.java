// Stand-in for kotlin-stdlib's renamed name: kotlin.ranges.IntRange (first, last; iterator).
package ranges;

import kotlin.ranges.IntRange;

/** kotlin.ranges.IntRange is final, so this holds a real IntRange and iterates it. */
public final class IntSpan implements Iterable<Integer> {
    private final IntRange range;

    public IntSpan(IntRange range) {
        this.range = range;
    }

    public int getFirst() {
        return range.getFirst();
    }

    public int getLast() {
        return range.getLast();
    }

    /** The range's iterator, under the type the callers cast to. */
    @Override
    public IntSpanIterator iterator() {
        return new IntSpanIterator(range.iterator());
    }

    /** Same text as IntRange: "first..last". */
    @Override
    public String toString() {
        return range.toString();
    }
}

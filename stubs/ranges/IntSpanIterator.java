// Stand-in for kotlin-stdlib's renamed name: kotlin.ranges.IntProgressionIterator (hasMore = its hasNext
// field, nextInt).
package ranges;

import java.util.Iterator;
import kotlin.collections.IntIterator;

/** The callers read the field hasMore, so it is kept equal to the real iterator's hasNext(). */
public final class IntSpanIterator implements Iterator<Integer> {
    private final IntIterator iterator;
    public boolean hasMore;

    public IntSpanIterator(IntIterator iterator) {
        this.iterator = iterator;
        this.hasMore = iterator.hasNext();
    }

    public int nextInt() {
        int value = iterator.nextInt();
        hasMore = iterator.hasNext();
        return value;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        return nextInt();
    }
}

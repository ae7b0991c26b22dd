// Stand-in for kotlin-stdlib's renamed name: kotlin.collections.EmptyList (INSTANCE; read-only, empty).
package collections;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * kotlin.collections.EmptyList is final, and the callers declare variables of this type, so this
 * is an empty read-only List that answers as the real EmptyList (kotlin.collections.CollectionsKt
 * .emptyList()): get throws IndexOutOfBoundsException, writes throw UnsupportedOperationException.
 */
public final class EmptyItemList extends AbstractList<Object> implements RandomAccess, java.io.Serializable {
    public static final EmptyItemList INSTANCE = new EmptyItemList();

    private static final List<Object> EMPTY = kotlin.collections.CollectionsKt.emptyList();

    private EmptyItemList() {
    }

    @Override
    public Object get(int index) {
        return EMPTY.get(index);
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public String toString() {
        return EMPTY.toString();
    }
}

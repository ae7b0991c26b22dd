// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.ArrayDeque (addLast).
package R5;

import java.util.AbstractList;

/**
 * kotlin.collections.ArrayDeque is final, so this is a mutable list that keeps its elements in a
 * real kotlin ArrayDeque. The callers cast to this type and call addLast; the list methods let
 * whoever owns the queue read it back as from the real ArrayDeque.
 */
public final class i_2<E> extends AbstractList<E> {
    private final kotlin.collections.ArrayDeque<E> deque = new kotlin.collections.ArrayDeque<E>();

    /** addLast(element). */
    public void addLast(E element) {
        deque.addLast(element);
    }

    @Override
    public E get(int index) {
        return deque.get(index);
    }

    @Override
    public int size() {
        return deque.size();
    }

    @Override
    public E set(int index, E element) {
        return deque.set(index, element);
    }

    @Override
    public void add(int index, E element) {
        deque.add(index, element);
    }

    @Override
    public E remove(int index) {
        return deque.remove(index);
    }
}

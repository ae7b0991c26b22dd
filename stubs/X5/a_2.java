// Stand-in for kotlin-stdlib's obfuscated name: kotlin.enums.EnumEntries.
package X5;

import java.util.AbstractList;
import java.util.RandomAccess;
import kotlin.enums.EnumEntries;

/**
 * The real EnumEntries list (kotlin.enums.EnumEntriesKt.enumEntries(values)) under the type the
 * callers declare; L3.a6_2.a builds it. A read-only list, as in Kotlin.
 */
public final class a_2<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E>, RandomAccess, java.io.Serializable {
    private final EnumEntries<E> entries;

    public a_2(EnumEntries<E> entries) {
        this.entries = entries;
    }

    @Override
    public E get(int index) {
        return entries.get(index);
    }

    @Override
    public int size() {
        return entries.size();
    }
}

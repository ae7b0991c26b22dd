// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.AbstractCollection.
package R5;

/** The callers only cast to this type (AbstractCollection.toString's "(this Collection)" guard). */
public abstract class a_2<E> extends kotlin.collections.AbstractCollection<E> {
    protected a_2() {
        super();
    }
}

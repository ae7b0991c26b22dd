// Stand-in for kotlin-stdlib's obfuscated name: kotlin.jvm.functions.Function1 (a(p1) = invoke(p1)).
package e6;

/**
 * The implementers override only a(Object). It is the real Function1 as well (raw, so an
 * implementer fits any Function1<P, R> the callers declare, e.g. ModelDownloader's listener set
 * of Function1<Map<String, Object>, ?>), and invoke(p1), which Kotlin and those callers call,
 * hands on to a(p1).
 */
@SuppressWarnings("rawtypes")
public interface l_2 extends kotlin.jvm.functions.Function1 {
    Object a(Object p1);

    /** invoke(p1): the same call under Function1's own name. */
    @Override
    default Object invoke(Object p1) {
        return a(p1);
    }
}

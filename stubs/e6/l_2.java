// Stand-in for kotlin-stdlib's obfuscated name: kotlin.jvm.functions.Function1 (a(p1) = invoke(p1)).
package e6;

/** A plain interface: the implementers override only a(Object), not invoke(Object). */
public interface l_2 {
    Object a(Object p1);
}

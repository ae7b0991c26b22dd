// Stand-in for kotlin-stdlib's obfuscated name: kotlin.jvm.functions.Function2 (invoke(p1, p2)).
package e6;

/**
 * A plain interface. Its one method keeps Function2's name, invoke(Object, Object), because that
 * is what the implementers (SessionConfigurator, ArSessionConfigurer, SuspendDelegate) override
 * and what ArSessionConfigurer calls.
 */
public interface p {
    Object invoke(Object p1, Object p2);
}

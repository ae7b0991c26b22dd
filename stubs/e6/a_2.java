// Stand-in for kotlin-stdlib's obfuscated name: kotlin.jvm.functions.Function0 (b() = invoke()).
package e6;

/** A plain interface: the implementers (Java and Kotlin) override only b(), not invoke(). */
public interface a_2 {
    Object b();
}

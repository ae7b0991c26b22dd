// Stand-in for kotlin-stdlib's name with an obfuscated member: kotlin.Unit as Q5.n_2 has it (a = Unit.INSTANCE).
package Q5;

public final class Unit {
    public static final kotlin.Unit a = n_2.a;

    private Unit() {
    }
}

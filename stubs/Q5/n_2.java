// Stand-in for kotlin-stdlib's obfuscated name: kotlin.Unit (a = Unit.INSTANCE).
package Q5;

public final class n_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private n_2() {
    }
}

// Stand-in for kotlin-stdlib's obfuscated name: kotlin.math.MathKt (b = roundToInt(float)).
package L3;

public final class Q6_2 {
    private Q6_2() {
    }

    /** roundToInt(value); throws IllegalArgumentException for NaN. */
    public static int b(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }
}

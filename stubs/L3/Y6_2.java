// Stand-in for kotlin-stdlib's obfuscated name: kotlin.ranges.RangesKt (b = coerceIn(float, min, max)).
package L3;

public final class Y6_2 {
    private Y6_2() {
    }

    /** coerceIn(value, minimumValue, maximumValue). */
    public static float b(float value, float minimumValue, float maximumValue) {
        return kotlin.ranges.RangesKt.coerceIn(value, minimumValue, maximumValue);
    }
}

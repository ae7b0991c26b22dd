/*
 * R8 outlines of Kotlin's rounding, kept under the name the app's files call: roundToInt of
 * kotlin-stdlib's MathKt.
 */
package app.camera.util;

import kotlin.math.MathKt;

public final class Numbers {
    private Numbers() {
    }

    /** roundToInt(value): half up to the nearest Int; throws IllegalArgumentException for NaN. */
    public static int roundToInt(double value) {
        return MathKt.roundToInt(value);
    }

    /** roundToInt(value) of a float. */
    public static int roundToInt(float value) {
        return MathKt.roundToInt(value);
    }
}

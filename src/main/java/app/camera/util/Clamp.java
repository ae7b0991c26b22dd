/*
 * R8 outlines of Kotlin's range helpers, kept under the name the app's files call: until of
 * kotlin-stdlib's RangesKt.
 */
package app.camera.util;

import kotlin.ranges.RangesKt;

import ranges.IntSpan;

public final class Clamp {
    private Clamp() {
    }

    /** from until to: the ints from from to to - 1; empty when to <= from. */
    public static IntSpan until(int from, int to) {
        return new IntSpan(RangesKt.until(from, to));
    }

    /** coerceIn(value, minimumValue, maximumValue) of a double. */
    public static double clamp(double value, double minimumValue, double maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** coerceIn for floats. */
    public static float clamp(float value, float minimumValue, float maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static float clampFloat(float value, float minimumValue, float maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static int clampInt(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** until(from, to) as an Iterable of Int (kotlin.ranges.IntRange). */
    public static kotlin.ranges.IntRange range(int from, int to) {
        return RangesKt.until(from, to);
    }
}

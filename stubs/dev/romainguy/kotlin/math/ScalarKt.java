// Stand-in for kotlin-math (not served by any registry): ScalarKt, the top-level scalar functions (radians, degrees, clamp, mix).
package dev.romainguy.kotlin.math;

public final class ScalarKt {
    private ScalarKt() {
    }

    public static float radians(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    public static float degrees(float radians) {
        return (float) Math.toDegrees(radians);
    }

    public static float clamp(float x, float min, float max) {
        return x < min ? min : (x > max ? max : x);
    }

    public static float mix(float a, float b, float t) {
        return a * (1f - t) + b * t;
    }
}

/*
 * R8 outline of the app's smoothing step: blend(target, from, k, base) = base + (target - from)·k,
 * which callers use as a low-pass filter with from = base (the value moves k of the way to target).
 */
package app.math;

public final class Lerp {
    private Lerp() {
    }

    public static float blend(float target, float from, float k, float base) {
        return base + (target - from) * k;
    }
}

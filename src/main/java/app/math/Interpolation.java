/*
 * Linear blend as R8 left it (the start value is passed twice): lerp(to, unused, k, from) =
 * from + (to - from)·k; k = 0 gives from, k = 1 gives to. Same formula as SceneView's m5.h.a.
 */
package app.math;

public final class Interpolation {
    private Interpolation() {
    }

    public static float lerp(float to, float unused, float k, float from) {
        return from + (to - from) * k;
    }
}

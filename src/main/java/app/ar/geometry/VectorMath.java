/*
 * Three-component vector steps on double[3] arrays, in place, for CameraOrientation's basis: dot
 * product, set, normalize (a zero vector stays as it is), cross product into an output array, and
 * rotation about a unit axis by an angle in radians (right-handed, Rodrigues' formula).
 */
package app.ar.geometry;

public final class VectorMath {
    private VectorMath() {
    }

    public static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static void set(double[] v, double x, double y, double z) {
        v[0] = x;
        v[1] = y;
        v[2] = z;
    }

    public static void normalize(double[] v) {
        double length = Math.sqrt(dot(v, v));
        if (length > 0.0d) {
            v[0] /= length;
            v[1] /= length;
            v[2] /= length;
        }
    }

    /** out = a × b; out may not be a or b. */
    public static void cross(double[] a, double[] b, double[] out) {
        out[0] = a[1] * b[2] - a[2] * b[1];
        out[1] = a[2] * b[0] - a[0] * b[2];
        out[2] = a[0] * b[1] - a[1] * b[0];
    }

    /** Turns v by angle about the unit axis (x, y, z). */
    public static void rotate(double[] v, double x, double y, double z, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double kDotV = x * v[0] + y * v[1] + z * v[2];
        double crossX = y * v[2] - z * v[1];
        double crossY = z * v[0] - x * v[2];
        double crossZ = x * v[1] - y * v[0];
        double vx = v[0] * cos + crossX * sin + x * kDotV * (1.0d - cos);
        double vy = v[1] * cos + crossY * sin + y * kDotV * (1.0d - cos);
        double vz = v[2] * cos + crossZ * sin + z * kDotV * (1.0d - cos);
        set(v, vx, vy, vz);
    }
}

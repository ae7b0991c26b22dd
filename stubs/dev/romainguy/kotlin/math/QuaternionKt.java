// Stand-in for kotlin-math (not served by any registry): QuaternionKt, the top-level quaternion functions (dot, normalize, conjugate, inverse, slerp, rotate).
package dev.romainguy.kotlin.math;

import math3d.Vector3;

/** Plain quaternion math on immutable Quaternions. */
public final class QuaternionKt {
    private QuaternionKt() {
    }

    public static float dot(Quaternion a, Quaternion b) {
        return a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
    }

    public static float length(Quaternion q) {
        return (float) Math.sqrt(dot(q, q));
    }

    /** q scaled to unit length; a zero quaternion gives the identity. */
    public static Quaternion normalize(Quaternion q) {
        float len = length(q);
        if (len < 1e-12f) {
            return new Quaternion();
        }
        return q.div(len);
    }

    public static Quaternion conjugate(Quaternion q) {
        return new Quaternion(-q.x, -q.y, -q.z, q.w);
    }

    public static Quaternion inverse(Quaternion q) {
        float n = dot(q, q);
        return conjugate(q).div(n);
    }

    /** Component-wise linear blend, not normalized. */
    public static Quaternion lerp(Quaternion a, Quaternion b, float t) {
        return a.times(1f - t).plus(b.times(t));
    }

    /** Linear blend along the shorter arc, normalized. */
    public static Quaternion nlerp(Quaternion a, Quaternion b, float t) {
        Quaternion to = dot(a, b) < 0f ? b.unaryMinus() : b;
        return normalize(lerp(a, to, t));
    }

    /** Spherical interpolation from a (t = 0) to b (t = 1) along the shorter arc. */
    public static Quaternion slerp(Quaternion a, Quaternion b, float t) {
        float cos = dot(a, b);
        Quaternion to = b;
        if (cos < 0f) {
            cos = -cos;
            to = b.unaryMinus();
        }
        if (cos > 0.9995f) {
            return normalize(lerp(a, to, t));
        }
        double angle = Math.acos(Math.min(1f, cos));
        double sin = Math.sin(angle);
        float wa = (float) (Math.sin((1.0 - t) * angle) / sin);
        float wb = (float) (Math.sin(t * angle) / sin);
        return a.times(wa).plus(to.times(wb));
    }

    /** The vector v rotated by the unit quaternion q. */
    public static Vector3 rotate(Quaternion q, Vector3 v) {
        // t = 2 * cross(q.xyz, v); v' = v + w * t + cross(q.xyz, t)
        Vector3 u = new Vector3(q.x, q.y, q.z);
        Vector3 t = VectorKt.cross(u, v).times(2f);
        return v.plus(t.times(q.w)).plus(VectorKt.cross(u, t));
    }

    /** The angle of the rotation in degrees, 0..360. */
    public static float angle(Quaternion q) {
        Quaternion n = normalize(q);
        return (float) Math.toDegrees(2.0 * Math.acos(Math.max(-1f, Math.min(1f, n.w))));
    }

    /** Euler angles in degrees as fromEuler takes them (X, then Y, then Z). */
    public static Vector3 eulerAngles(Quaternion q) {
        Quaternion n = normalize(q);
        double sinX = 2.0 * (n.w * n.x + n.y * n.z);
        double cosX = 1.0 - 2.0 * (n.x * n.x + n.y * n.y);
        double sinY = 2.0 * (n.w * n.y - n.z * n.x);
        double sinZ = 2.0 * (n.w * n.z + n.x * n.y);
        double cosZ = 1.0 - 2.0 * (n.y * n.y + n.z * n.z);
        double yAngle = Math.abs(sinY) >= 1.0 ? Math.copySign(Math.PI / 2.0, sinY) : Math.asin(sinY);
        return new Vector3((float) Math.toDegrees(Math.atan2(sinX, cosX)), (float) Math.toDegrees(yAngle),
                (float) Math.toDegrees(Math.atan2(sinZ, cosZ)));
    }
}

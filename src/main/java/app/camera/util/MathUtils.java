/*
 * Small float, vector and quaternion helpers of the game view (ArPlatformView) and its router.
 * Angles are radians; "perpendicular" is the horizontal right-hand side of a direction, so for the
 * camera's forward (0, 0, -1) it is (1, 0, 0). Grade colours: "" white, "nice" green, "great"
 * blue, "excellent" gold.
 */
package app.camera.util;

import android.graphics.Color;

import app.ar.Vec3;

import dev.romainguy.kotlin.math.Quaternion;

import java.util.Random;

public final class MathUtils {
    private static final Random RANDOM = new Random();

    private MathUtils() {
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /** A uniform random float in [min, max). */
    public static float randomRange(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }

    /** Smoothstep of t clamped to [0, 1]. */
    public static float ease(float t) {
        float c = clamp(t, 0.0f, 1.0f);
        return c * c * (3.0f - 2.0f * c);
    }

    /** The horizontal right-hand side of a direction: (-z, 0, x), unit length. */
    public static Vec3 perpendicular(Vec3 direction) {
        return new Vec3(-direction.z, 0.0f, direction.x).normalize();
    }

    /** The axis a thrown ball wobbles about: horizontal and across the line to the camera. */
    public static Vec3 sideAxis(Vec3 toCamera) {
        return perpendicular(toCamera.horizontal());
    }

    /** Rotates v about the world up axis by angle radians (counter-clockwise seen from above). */
    public static Vec3 rotateY(Vec3 v, float angle) {
        float c = (float) Math.cos(angle);
        float s = (float) Math.sin(angle);
        return new Vec3(v.x * c + v.z * s, v.y, -v.x * s + v.z * c);
    }

    /** Same as rotateY. */
    public static Vec3 rotate(Vec3 v, float angle) {
        return rotateY(v, angle);
    }

    /** A unit quaternion for a rotation of angle radians about axis. */
    public static Quaternion fromAxisAngle(Vec3 axis, float angle) {
        Vec3 a = axis.normalize();
        float s = (float) Math.sin(angle / 2.0f);
        return new Quaternion(a.x * s, a.y * s, a.z * s, (float) Math.cos(angle / 2.0f));
    }

    public static Quaternion axisAngle(Vec3 axis, float angle) {
        return fromAxisAngle(axis, angle);
    }

    /** The Hamilton product a·b (b applied first). */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    /** v rotated by the unit quaternion q. */
    public static Vec3 rotate(Quaternion q, Vec3 v) {
        float tx = 2.0f * (q.y * v.z - q.z * v.y);
        float ty = 2.0f * (q.z * v.x - q.x * v.z);
        float tz = 2.0f * (q.x * v.y - q.y * v.x);
        return new Vec3(v.x + q.w * tx + (q.y * tz - q.z * ty),
                v.y + q.w * ty + (q.z * tx - q.x * tz),
                v.z + q.w * tz + (q.x * ty - q.y * tx));
    }

    /**
     * The grade of a throw from the shrinking ring's phase (0 = widest, 1 = smallest): below 0.35
     * "", then "nice", from 0.6 "great", from 0.85 "excellent".
     */
    public static String throwQuality(float ringPhase) {
        float p = ringPhase - (float) Math.floor(ringPhase);
        if (p >= 0.85f) return "excellent";
        if (p >= 0.6f) return "great";
        if (p >= 0.35f) return "nice";
        return "";
    }

    public static int qualityColor(String grade) {
        if (grade == null) return Color.WHITE;
        switch (grade) {
            case "nice":
                return Color.rgb(92, 214, 92);
            case "great":
                return Color.rgb(64, 156, 255);
            case "excellent":
                return Color.rgb(255, 196, 0);
            default:
                return Color.WHITE;
        }
    }

    public static int colorForTag(String grade) {
        return qualityColor(grade);
    }

    public static int colorByName(String grade) {
        return qualityColor(grade);
    }

    public static int colorFor(String grade) {
        return qualityColor(grade);
    }
}

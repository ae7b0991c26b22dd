// Stand-in for kotlin-math (not served by any registry): VectorKt, the top-level vector functions (dot, cross, length, distance, normalize, mix).
package dev.romainguy.kotlin.math;

import math3d.Vector3;

/** Plain vector math on immutable Float2/Vector3/Float4. */
public final class VectorKt {
    private VectorKt() {
    }

    public static float dot(Float2 a, Float2 b) {
        return a.x * b.x + a.y * b.y;
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static float dot(Float4 a, Float4 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z + a.w * b.w;
    }

    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    public static float length(Float2 v) {
        return (float) Math.sqrt(dot(v, v));
    }

    public static float length(Vector3 v) {
        return (float) Math.sqrt(dot(v, v));
    }

    public static float length2(Vector3 v) {
        return dot(v, v);
    }

    public static float distance(Vector3 a, Vector3 b) {
        return length(a.minus(b));
    }

    /** v divided by its length; like kotlin-math, a zero vector gives NaN components. */
    public static Float2 normalize(Float2 v) {
        return v.times(1f / length(v));
    }

    /** v divided by its length; like kotlin-math, a zero vector gives NaN components. */
    public static Vector3 normalize(Vector3 v) {
        return v.times(1f / length(v));
    }

    public static Vector3 mix(Vector3 a, Vector3 b, float t) {
        return a.times(1f - t).plus(b.times(t));
    }

    public static Vector3 min(Vector3 a, Vector3 b) {
        return new Vector3(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.min(a.z, b.z));
    }

    public static Vector3 max(Vector3 a, Vector3 b) {
        return new Vector3(Math.max(a.x, b.x), Math.max(a.y, b.y), Math.max(a.z, b.z));
    }

    public static Vector3 abs(Vector3 v) {
        return new Vector3(Math.abs(v.x), Math.abs(v.y), Math.abs(v.z));
    }
}

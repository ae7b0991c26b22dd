// Stand-in for kotlin-math (not served by any registry): Quaternion, a rotation as (x, y, z, w).
package dev.romainguy.kotlin.math;

import math3d.Vector3;

/**
 * An immutable quaternion; () is the identity (0, 0, 0, 1). The components are final public
 * fields readable as x/y/z/w, through the getters (Kotlin properties) or as a/b/c/d, the names the
 * obfuscated callers read (a = x, b = y, c = z, d = w). Angles taken by the factories are in
 * degrees, as kotlin-math's.
 */
public final class Quaternion {
    public final float x;
    public final float y;
    public final float z;
    public final float w;
    /** Same value as x (the obfuscated callers' name). */
    public final float a;
    /** Same value as y (the obfuscated callers' name). */
    public final float b;
    /** Same value as z (the obfuscated callers' name). */
    public final float c;
    /** Same value as w (the obfuscated callers' name). */
    public final float d;

    public Quaternion() {
        this(0f, 0f, 0f, 1f);
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.a = x;
        this.b = y;
        this.c = z;
        this.d = w;
    }

    public Quaternion(Vector3 v, float w) {
        this(v.x, v.y, v.z, w);
    }

    /**
     * Kotlin's default-argument constructor: bits 0 to 3 of {@code defaults} pick the default of
     * x, y, z (0) or w (1).
     */
    public Quaternion(int defaults, float x, float y, float z, float w) {
        this((defaults & 1) != 0 ? 0f : x, (defaults & 2) != 0 ? 0f : y,
                (defaults & 4) != 0 ? 0f : z, (defaults & 8) != 0 ? 1f : w);
    }

    /** The rotation of {@code angle} degrees about {@code axis} (normalized here). */
    public static Quaternion fromAxisAngle(Vector3 axis, float angle) {
        Vector3 n = VectorKt.normalize(axis);
        double half = Math.toRadians(angle) / 2.0;
        float s = (float) Math.sin(half);
        return new Quaternion(n.x * s, n.y * s, n.z * s, (float) Math.cos(half));
    }

    /**
     * The rotation by Euler angles in degrees: about X by d.x, then Y by d.y, then Z by d.z (the
     * product qZ * qY * qX).
     */
    public static Quaternion fromEuler(Vector3 d) {
        Quaternion qx = fromAxisAngle(new Vector3(1f, 0f, 0f), d.x);
        Quaternion qy = fromAxisAngle(new Vector3(0f, 1f, 0f), d.y);
        Quaternion qz = fromAxisAngle(new Vector3(0f, 0f, 1f), d.z);
        return qz.times(qy).times(qx);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public float getW() {
        return w;
    }

    public Vector3 getXyz() {
        return new Vector3(x, y, z);
    }

    public float get(int index) {
        switch (index) {
            case 0:
                return x;
            case 1:
                return y;
            case 2:
                return z;
            case 3:
                return w;
            default:
                throw new IllegalArgumentException("index must be in 0..3");
        }
    }

    /** The Hamilton product: the result rotates by q first, then by this. */
    public Quaternion times(Quaternion q) {
        return new Quaternion(
                w * q.x + x * q.w + y * q.z - z * q.y,
                w * q.y - x * q.z + y * q.w + z * q.x,
                w * q.z + x * q.y - y * q.x + z * q.w,
                w * q.w - x * q.x - y * q.y - z * q.z);
    }

    public Quaternion times(float v) {
        return new Quaternion(x * v, y * v, z * v, w * v);
    }

    /** The vector v rotated by this (unit) quaternion. */
    public Vector3 times(Vector3 v) {
        return QuaternionKt.rotate(this, v);
    }

    public Quaternion plus(Quaternion q) {
        return new Quaternion(x + q.x, y + q.y, z + q.z, w + q.w);
    }

    public Quaternion minus(Quaternion q) {
        return new Quaternion(x - q.x, y - q.y, z - q.z, w - q.w);
    }

    public Quaternion div(float v) {
        return new Quaternion(x / v, y / v, z / v, w / v);
    }

    public Quaternion unaryMinus() {
        return new Quaternion(-x, -y, -z, -w);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Quaternion)) {
            return false;
        }
        Quaternion o = (Quaternion) other;
        return Float.compare(x, o.x) == 0 && Float.compare(y, o.y) == 0
                && Float.compare(z, o.z) == 0 && Float.compare(w, o.w) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * Float.hashCode(x) + Float.hashCode(y)) + Float.hashCode(z)) + Float.hashCode(w);
    }

    @Override
    public String toString() {
        return "Quaternion(x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + ")";
    }
}

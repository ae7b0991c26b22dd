// Stand-in for kotlin-math (not served by any registry): Float4, a 4-component float vector (homogeneous points, matrix columns, RGBA colours).
package dev.romainguy.kotlin.math;

import math3d.Vector3;

/**
 * An immutable (x, y, z, w), also readable as the colour r, g, b, a (kotlin-math's aliases),
 * as fields or through the getters. The callers only read the components.
 */
public final class Float4 {
    public final float x;
    public final float y;
    public final float z;
    public final float w;
    /** Same value as x. */
    public final float r;
    /** Same value as y. */
    public final float g;
    /** Same value as z. */
    public final float b;
    /** Same value as w. */
    public final float a;

    public Float4() {
        this(0f, 0f, 0f, 0f);
    }

    public Float4(float v) {
        this(v, v, v, v);
    }

    public Float4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.r = x;
        this.g = y;
        this.b = z;
        this.a = w;
    }

    public Float4(Vector3 v, float w) {
        this(v.x, v.y, v.z, w);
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

    public float getR() {
        return x;
    }

    public float getG() {
        return y;
    }

    public float getB() {
        return z;
    }

    public float getA() {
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

    public Float4 plus(Float4 v) {
        return new Float4(x + v.x, y + v.y, z + v.z, w + v.w);
    }

    public Float4 minus(Float4 v) {
        return new Float4(x - v.x, y - v.y, z - v.z, w - v.w);
    }

    public Float4 times(float v) {
        return new Float4(x * v, y * v, z * v, w * v);
    }

    public Float4 div(float v) {
        return new Float4(x / v, y / v, z / v, w / v);
    }

    public Float4 unaryMinus() {
        return new Float4(-x, -y, -z, -w);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Float4)) {
            return false;
        }
        Float4 o = (Float4) other;
        return Float.compare(x, o.x) == 0 && Float.compare(y, o.y) == 0
                && Float.compare(z, o.z) == 0 && Float.compare(w, o.w) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * Float.hashCode(x) + Float.hashCode(y)) + Float.hashCode(z)) + Float.hashCode(w);
    }

    @Override
    public String toString() {
        return "Float4(x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + ")";
    }
}

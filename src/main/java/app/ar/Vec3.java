/*
 * Immutable three-float vector: every operation returns a new instance and leaves this one
 * unchanged, and toColor copies the components into a b_2.
 */
package app.ar;

import math3d.Vector3;

public final class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0f, 0.0f, 0.0f);
    public final float x;
    public final float y;
    public final float z;

    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final float length() {
        float x = this.x;
        float y = this.y;
        return (float) Math.sqrt((y * y) + (x * x) + (this.z * this.z));
    }

    public final float dot(Vec3 o) {
        return (this.x * o.x) + (this.y * o.y) + (this.z * o.z);
    }

    /**
     * Lengths of 1e-5 or less fall back to (0, 0, -1) instead of dividing by near zero; (3, 0, 4)
     * becomes (0.6, 0, 0.8).
     */
    public final Vec3 normalize() {
        float l = length();
        return l > 1.0E-5f ? divide(l) : new Vec3(0.0f, 0.0f, -1.0f);
    }

    /**
     * Zeroes y, keeping only x and z.
     */
    public final Vec3 horizontal() {
        return new Vec3(this.x, 0.0f, this.z);
    }

    public final Vec3 withY(float y) {
        return new Vec3(this.x, y, this.z);
    }

    public final Vec3 add(Vec3 o) {
        return new Vec3(this.x + o.x, this.y + o.y, this.z + o.z);
    }

    public final Vec3 subtract(Vec3 o) {
        return new Vec3(this.x - o.x, this.y - o.y, this.z - o.z);
    }

    public final Vec3 scale(float factor) {
        return new Vec3(this.x * factor, this.y * factor, this.z * factor);
    }

    public final Vec3 divide(float divisor) {
        return new Vec3(this.x / divisor, this.y / divisor, this.z / divisor);
    }

    public final Vector3 toColor() {
        return new Vector3(this.x, this.y, this.z);
    }

    // The other vocabulary the view and the router use for the same operations.
    public final Vec3 plus(Vec3 o) { return add(o); }
    public final Vec3 minus(Vec3 o) { return subtract(o); }
    public final Vec3 times(float factor) { return scale(factor); }
    public final Vec3 div(float divisor) { return divide(divisor); }
    public final Vec3 normalized() { return normalize(); }
    public final Vec3 flat() { return horizontal(); }
    public final Vec3 flattened() { return horizontal(); }
    public final Vector3 toFloat3() { return toColor(); }
    public final Vector3 toVector3() { return toColor(); }
    public final Vector3 toVector3f() { return toColor(); }

    /**
     * Built from Float.hashCode of each component so it agrees with equals.
     */
    @Override
    public final int hashCode() {
        return Float.hashCode(this.z) + ((Float.hashCode(this.y) + (Float.hashCode(this.x) * 31)) * 31);
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vec3)) {
            return false;
        }
        if (Float.compare(this.x, ((Vec3) o).x) == 0 && Float.compare(this.y, ((Vec3) o).y) == 0 && Float.compare(this.z, ((Vec3) o).z) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        return "V3(x=" + this.x + ", y=" + this.y + ", z=" + this.z + ")";
    }
}

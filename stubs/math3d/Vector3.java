// Stand-in for kotlin-math (not served by any registry): its Float3, under the name most of the files use (Vector3), a 3-component float vector (positions, directions, scales, colours).
package math3d;

import dev.romainguy.kotlin.math.Float2;

/**
 * An immutable (x, y, z). kotlin-math's Vector3 is a Kotlin data class with var components; the
 * callers only read them, so they are final public fields here, readable as x/y/z, through
 * getX()/getY()/getZ() (Kotlin properties) or as a/b/c, the names the obfuscated callers read
 * (a = x, b = y, c = z; these are not kotlin-math's colour aliases r/g/b).
 */
public final class Vector3 {
    public final float x;
    public final float y;
    public final float z;
    /** Same value as x (the obfuscated callers' name). */
    public final float a;
    /** Same value as y (the obfuscated callers' name). */
    public final float b;
    /** Same value as z (the obfuscated callers' name). */
    public final float c;

    public Vector3() {
        this(0f, 0f, 0f);
    }

    public Vector3(float v) {
        this(v, v, v);
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.a = x;
        this.b = y;
        this.c = z;
    }

    public Vector3(Float2 v, float z) {
        this(v.x, v.y, z);
    }

    /**
     * Kotlin's default-argument constructor as the callers call it: bit 0, 1 or 2 of
     * {@code defaults} set means x, y or z takes its default, 0. {@code new Vector3(7, 0f, 0f, 0f)}
     * is the zero vector.
     */
    public Vector3(int defaults, float x, float y, float z) {
        this((defaults & 1) != 0 ? 0f : x, (defaults & 2) != 0 ? 0f : y, (defaults & 4) != 0 ? 0f : z);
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

    public Float2 getXy() {
        return new Float2(x, y);
    }

    public float get(int index) {
        switch (index) {
            case 0:
                return x;
            case 1:
                return y;
            case 2:
                return z;
            default:
                throw new IllegalArgumentException("index must be in 0..2");
        }
    }

    public Vector3 plus(Vector3 v) {
        return new Vector3(x + v.x, y + v.y, z + v.z);
    }

    public Vector3 plus(float v) {
        return new Vector3(x + v, y + v, z + v);
    }

    public Vector3 minus(Vector3 v) {
        return new Vector3(x - v.x, y - v.y, z - v.z);
    }

    public Vector3 minus(float v) {
        return new Vector3(x - v, y - v, z - v);
    }

    public Vector3 times(float v) {
        return new Vector3(x * v, y * v, z * v);
    }

    /** Component-wise product. */
    public Vector3 times(Vector3 v) {
        return new Vector3(x * v.x, y * v.y, z * v.z);
    }

    public Vector3 div(float v) {
        return new Vector3(x / v, y / v, z / v);
    }

    /** Component-wise quotient. */
    public Vector3 div(Vector3 v) {
        return new Vector3(x / v.x, y / v.y, z / v.z);
    }

    public Vector3 unaryMinus() {
        return new Vector3(-x, -y, -z);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Vector3)) {
            return false;
        }
        Vector3 o = (Vector3) other;
        return Float.compare(x, o.x) == 0 && Float.compare(y, o.y) == 0 && Float.compare(z, o.z) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * Float.hashCode(x) + Float.hashCode(y)) + Float.hashCode(z);
    }

    @Override
    public String toString() {
        return "Vector3(x=" + x + ", y=" + y + ", z=" + z + ")";
    }
}

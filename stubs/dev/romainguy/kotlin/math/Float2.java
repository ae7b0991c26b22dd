// Stand-in for kotlin-math (not served by any registry): Float2, a 2-component float vector (screen points, UVs).
package dev.romainguy.kotlin.math;

/**
 * An immutable pair (x, y). kotlin-math's Float2 is a Kotlin data class with var components; the
 * callers only read them, so the stand-in keeps them final and public, readable as fields or
 * through getX()/getY() (Kotlin properties).
 */
public final class Float2 {
    public final float x;
    public final float y;

    public Float2() {
        this(0f, 0f);
    }

    public Float2(float v) {
        this(v, v);
    }

    public Float2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float get(int index) {
        switch (index) {
            case 0:
                return x;
            case 1:
                return y;
            default:
                throw new IllegalArgumentException("index must be in 0..1");
        }
    }

    public Float2 plus(Float2 v) {
        return new Float2(x + v.x, y + v.y);
    }

    public Float2 plus(float v) {
        return new Float2(x + v, y + v);
    }

    public Float2 minus(Float2 v) {
        return new Float2(x - v.x, y - v.y);
    }

    public Float2 minus(float v) {
        return new Float2(x - v, y - v);
    }

    public Float2 times(float v) {
        return new Float2(x * v, y * v);
    }

    public Float2 times(Float2 v) {
        return new Float2(x * v.x, y * v.y);
    }

    public Float2 div(float v) {
        return new Float2(x / v, y / v);
    }

    public Float2 unaryMinus() {
        return new Float2(-x, -y);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Float2)) {
            return false;
        }
        Float2 o = (Float2) other;
        return Float.compare(x, o.x) == 0 && Float.compare(y, o.y) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(x) + Float.hashCode(y);
    }

    @Override
    public String toString() {
        return "Float2(x=" + x + ", y=" + y + ")";
    }
}

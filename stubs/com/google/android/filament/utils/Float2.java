// Stand-in for Filament (not served by any registry; a native renderer): a two-component float vector.
package com.google.android.filament.utils;

/** Compared by value: equal when both x and y are equal as Float.equals sees them. */
public final class Float2 {
    private float x;
    private float y;

    public Float2() {
        this(0f, 0f);
    }

    /** Both components set to v. */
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

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Float2)) {
            return false;
        }
        Float2 o = (Float2) other;
        return Float.compare(x, o.x) == 0 && Float.compare(y, o.y) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(x) * 31 + Float.hashCode(y);
    }

    @Override
    public String toString() {
        return "Float2(x=" + x + ", y=" + y + ")";
    }
}

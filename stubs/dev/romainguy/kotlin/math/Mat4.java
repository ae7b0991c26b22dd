// Stand-in for kotlin-math (not served by any registry): Mat4, a 4x4 float matrix stored as four column vectors.
package dev.romainguy.kotlin.math;

import math3d.Vector3;

/**
 * An immutable matrix whose columns x, y, z and w are Float4s (w holds the translation of an
 * affine transform); () is the identity. The callers read the columns as fields.
 */
public final class Mat4 {
    private static final Float4 X = new Float4(1f, 0f, 0f, 0f);
    private static final Float4 Y = new Float4(0f, 1f, 0f, 0f);
    private static final Float4 Z = new Float4(0f, 0f, 1f, 0f);
    private static final Float4 W = new Float4(0f, 0f, 0f, 1f);

    public final Float4 x;
    public final Float4 y;
    public final Float4 z;
    public final Float4 w;

    public Mat4() {
        this(X, Y, Z, W);
    }

    public Mat4(Float4 x, Float4 y, Float4 z, Float4 w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Kotlin's default-argument constructor as the callers call it: bits 0 to 3 of
     * {@code defaults} pick the identity's column for x, y, z or w; {@code new Mat4(null, null,
     * null, null, 15)} is the identity.
     */
    public Mat4(Float4 x, Float4 y, Float4 z, Float4 w, int defaults) {
        this((defaults & 1) != 0 ? X : x, (defaults & 2) != 0 ? Y : y, (defaults & 4) != 0 ? Z : z,
                (defaults & 8) != 0 ? W : w);
    }

    /** The affine matrix with the given axes as its first three columns and position as the fourth. */
    public Mat4(Vector3 right, Vector3 up, Vector3 forward, Vector3 position) {
        this(new Float4(right, 0f), new Float4(up, 0f), new Float4(forward, 0f), new Float4(position, 1f));
    }

    public static Mat4 identity() {
        return new Mat4();
    }

    /** The matrix from 16 values in row-major order, as kotlin-math's Mat4.of. */
    public static Mat4 of(float... a) {
        if (a.length < 16) {
            throw new IllegalArgumentException("Mat4.of needs 16 values");
        }
        return new Mat4(new Float4(a[0], a[4], a[8], a[12]), new Float4(a[1], a[5], a[9], a[13]),
                new Float4(a[2], a[6], a[10], a[14]), new Float4(a[3], a[7], a[11], a[15]));
    }

    /** The matrix from 16 values in column-major order (Filament's and OpenGL's layout). */
    public static Mat4 fromColumnMajor(float[] a, int offset) {
        return new Mat4(new Float4(a[offset], a[offset + 1], a[offset + 2], a[offset + 3]),
                new Float4(a[offset + 4], a[offset + 5], a[offset + 6], a[offset + 7]),
                new Float4(a[offset + 8], a[offset + 9], a[offset + 10], a[offset + 11]),
                new Float4(a[offset + 12], a[offset + 13], a[offset + 14], a[offset + 15]));
    }

    public Float4 getX() {
        return x;
    }

    public Float4 getY() {
        return y;
    }

    public Float4 getZ() {
        return z;
    }

    public Float4 getW() {
        return w;
    }

    /** Column {@code column}. */
    public Float4 get(int column) {
        switch (column) {
            case 0:
                return x;
            case 1:
                return y;
            case 2:
                return z;
            case 3:
                return w;
            default:
                throw new IllegalArgumentException("column must be in 0..3");
        }
    }

    /** The element at (column, row). */
    public float get(int column, int row) {
        return get(column).get(row);
    }

    /** The translation part (column w). */
    public Vector3 getPosition() {
        return w.getXyz();
    }

    /** The length of each of the first three columns. */
    public Vector3 getScale() {
        return new Vector3(VectorKt.length(x.getXyz()), VectorKt.length(y.getXyz()), VectorKt.length(z.getXyz()));
    }

    public Mat4 times(Mat4 m) {
        return new Mat4(times(m.x), times(m.y), times(m.z), times(m.w));
    }

    public Float4 times(Float4 v) {
        return new Float4(
                x.x * v.x + y.x * v.y + z.x * v.z + w.x * v.w,
                x.y * v.x + y.y * v.y + z.y * v.z + w.y * v.w,
                x.z * v.x + y.z * v.y + z.z * v.z + w.z * v.w,
                x.w * v.x + y.w * v.y + z.w * v.z + w.w * v.w);
    }

    /** The same as {@link #times(Float4)} (the callers' other name for it). */
    public Float4 transform(Float4 v) {
        return times(v);
    }

    public Mat4 times(float v) {
        return new Mat4(x.times(v), y.times(v), z.times(v), w.times(v));
    }

    /** The 16 values in row-major order, as kotlin-math's toFloatArray. */
    public float[] toFloatArray() {
        return new float[]{
                x.x, y.x, z.x, w.x,
                x.y, y.y, z.y, w.y,
                x.z, y.z, z.z, w.z,
                x.w, y.w, z.w, w.w};
    }

    /** The 16 values in column-major order (Filament's and OpenGL's layout). */
    public float[] toColumnMajorArray() {
        return new float[]{
                x.x, x.y, x.z, x.w,
                y.x, y.y, y.z, y.w,
                z.x, z.y, z.z, z.w,
                w.x, w.y, w.z, w.w};
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Mat4)) {
            return false;
        }
        Mat4 o = (Mat4) other;
        return x.equals(o.x) && y.equals(o.y) && z.equals(o.z) && w.equals(o.w);
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 * x.hashCode() + y.hashCode()) + z.hashCode()) + w.hashCode();
    }

    @Override
    public String toString() {
        return "Mat4(x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + ")";
    }
}

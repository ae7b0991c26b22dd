// Stand-in for ARCore (not served by any registry; a device service): a rigid transform, a translation plus a unit rotation quaternion.
package com.google.ar.core;

/**
 * Maps a point p of the local frame to the world as rotate(q, p) + t. The quaternion is stored as
 * (qx, qy, qz, qw) and normalized on construction.
 */
public final class Pose {
    static final Pose IDENTITY = new Pose(new float[]{0f, 0f, 0f}, new float[]{0f, 0f, 0f, 1f});

    private final float tx;
    private final float ty;
    private final float tz;
    private final float qx;
    private final float qy;
    private final float qz;
    private final float qw;

    Pose(float[] translation, float[] rotation) {
        this.tx = translation[0];
        this.ty = translation[1];
        this.tz = translation[2];
        float x = rotation[0];
        float y = rotation[1];
        float z = rotation[2];
        float w = rotation[3];
        float norm = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        if (norm < 1e-12f) {
            x = 0f;
            y = 0f;
            z = 0f;
            w = 1f;
        } else {
            x /= norm;
            y /= norm;
            z /= norm;
            w /= norm;
        }
        this.qx = x;
        this.qy = y;
        this.qz = z;
        this.qw = w;
    }

    /** A pose at (x, y, z) with no rotation. */
    public static Pose makeTranslation(float x, float y, float z) {
        return new Pose(new float[]{x, y, z}, new float[]{0f, 0f, 0f, 1f});
    }

    public float tx() {
        return tx;
    }

    public float ty() {
        return ty;
    }

    public float tz() {
        return tz;
    }

    /** The local X axis in world coordinates (a unit vector). */
    public float[] getXAxis() {
        return rotateVector(new float[]{1f, 0f, 0f});
    }

    /** The local Y axis in world coordinates (a unit vector). */
    public float[] getYAxis() {
        return rotateVector(new float[]{0f, 1f, 0f});
    }

    /** The local Z axis in world coordinates (a unit vector). */
    public float[] getZAxis() {
        return rotateVector(new float[]{0f, 0f, 1f});
    }

    /** Rotates v by this pose's rotation only: v + 2w(u x v) + 2u x (u x v), u = (qx, qy, qz). */
    float[] rotateVector(float[] v) {
        float cx = qy * v[2] - qz * v[1];
        float cy = qz * v[0] - qx * v[2];
        float cz = qx * v[1] - qy * v[0];
        float ccx = qy * cz - qz * cy;
        float ccy = qz * cx - qx * cz;
        float ccz = qx * cy - qy * cx;
        return new float[]{
                v[0] + 2f * (qw * cx + ccx),
                v[1] + 2f * (qw * cy + ccy),
                v[2] + 2f * (qw * cz + ccz)};
    }

    /** Maps a point of the local frame to the world. */
    float[] transformPoint(float[] p) {
        float[] r = rotateVector(p);
        return new float[]{r[0] + tx, r[1] + ty, r[2] + tz};
    }

    /** The pose that undoes this one. */
    Pose inverse() {
        Pose conjugate = new Pose(new float[]{0f, 0f, 0f}, new float[]{-qx, -qy, -qz, qw});
        float[] t = conjugate.rotateVector(new float[]{tx, ty, tz});
        return new Pose(new float[]{-t[0], -t[1], -t[2]}, new float[]{-qx, -qy, -qz, qw});
    }

    /** Writes this pose as a column-major 4x4 matrix (OpenGL layout) into dest at offset. */
    void toMatrix(float[] dest, int offset) {
        float[] x = getXAxis();
        float[] y = getYAxis();
        float[] z = getZAxis();
        dest[offset] = x[0];
        dest[offset + 1] = x[1];
        dest[offset + 2] = x[2];
        dest[offset + 3] = 0f;
        dest[offset + 4] = y[0];
        dest[offset + 5] = y[1];
        dest[offset + 6] = y[2];
        dest[offset + 7] = 0f;
        dest[offset + 8] = z[0];
        dest[offset + 9] = z[1];
        dest[offset + 10] = z[2];
        dest[offset + 11] = 0f;
        dest[offset + 12] = tx;
        dest[offset + 13] = ty;
        dest[offset + 14] = tz;
        dest[offset + 15] = 1f;
    }

    @Override
    public String toString() {
        return "t:[x:" + tx + ", y:" + ty + ", z:" + tz + "], q:[x:" + qx + ", y:" + qy + ", z:" + qz + ", w:" + qw + "]";
    }
}

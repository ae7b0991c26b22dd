// Stand-in for kotlin-math (not served by any registry): MatrixKt, the top-level matrix functions (inverse, transpose, translation, rotation, scale, lookAt, perspective).
package dev.romainguy.kotlin.math;

import math3d.Vector3;

/** Plain 4x4 matrix math on immutable Mat4s (column vectors, right-handed). */
public final class MatrixKt {
    private MatrixKt() {
    }

    public static Mat4 transpose(Mat4 m) {
        return new Mat4(new Float4(m.x.x, m.y.x, m.z.x, m.w.x), new Float4(m.x.y, m.y.y, m.z.y, m.w.y),
                new Float4(m.x.z, m.y.z, m.z.z, m.w.z), new Float4(m.x.w, m.y.w, m.z.w, m.w.w));
    }

    /** The general inverse by cofactors; a singular matrix gives non-finite values. */
    public static Mat4 inverse(Mat4 mat) {
        float[] m = mat.toColumnMajorArray();
        float[] inv = new float[16];
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15]
                + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15]
                - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15]
                + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14]
                - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15]
                - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15]
                + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15]
                - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14]
                + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15]
                + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15]
                - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15]
                + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14]
                - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11]
                - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11]
                + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11]
                - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10]
                + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
        float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
        float invDet = 1f / det;
        for (int i = 0; i < 16; i++) {
            inv[i] *= invDet;
        }
        return Mat4.fromColumnMajor(inv, 0);
    }

    public static Mat4 translation(Vector3 t) {
        return new Mat4(new Float4(1f, 0f, 0f, 0f), new Float4(0f, 1f, 0f, 0f), new Float4(0f, 0f, 1f, 0f),
                new Float4(t, 1f));
    }

    public static Mat4 scale(Vector3 s) {
        return new Mat4(new Float4(s.x, 0f, 0f, 0f), new Float4(0f, s.y, 0f, 0f), new Float4(0f, 0f, s.z, 0f),
                new Float4(0f, 0f, 0f, 1f));
    }

    /** The rotation matrix of a unit quaternion. */
    public static Mat4 rotation(Quaternion q) {
        float x = q.x;
        float y = q.y;
        float z = q.z;
        float w = q.w;
        return new Mat4(
                new Float4(1f - 2f * (y * y + z * z), 2f * (x * y + z * w), 2f * (x * z - y * w), 0f),
                new Float4(2f * (x * y - z * w), 1f - 2f * (x * x + z * z), 2f * (y * z + x * w), 0f),
                new Float4(2f * (x * z + y * w), 2f * (y * z - x * w), 1f - 2f * (x * x + y * y), 0f),
                new Float4(0f, 0f, 0f, 1f));
    }

    /** The rotation of {@code angle} degrees about {@code axis}. */
    public static Mat4 rotation(Vector3 axis, float angle) {
        return rotation(Quaternion.fromAxisAngle(axis, angle));
    }

    /** The rotation of the upper 3x3 of m (its columns normalized first) as a unit quaternion. */
    public static Quaternion quaternion(Mat4 m) {
        Vector3 cx = VectorKt.normalize(m.x.getXyz());
        Vector3 cy = VectorKt.normalize(m.y.getXyz());
        Vector3 cz = VectorKt.normalize(m.z.getXyz());
        float m00 = cx.x, m10 = cx.y, m20 = cx.z;
        float m01 = cy.x, m11 = cy.y, m21 = cy.z;
        float m02 = cz.x, m12 = cz.y, m22 = cz.z;
        float trace = m00 + m11 + m22;
        float qx, qy, qz, qw;
        if (trace > 0f) {
            float s = (float) Math.sqrt(trace + 1f) * 2f;
            qw = 0.25f * s;
            qx = (m21 - m12) / s;
            qy = (m02 - m20) / s;
            qz = (m10 - m01) / s;
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1f + m00 - m11 - m22) * 2f;
            qw = (m21 - m12) / s;
            qx = 0.25f * s;
            qy = (m01 + m10) / s;
            qz = (m02 + m20) / s;
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1f + m11 - m00 - m22) * 2f;
            qw = (m02 - m20) / s;
            qx = (m01 + m10) / s;
            qy = 0.25f * s;
            qz = (m12 + m21) / s;
        } else {
            float s = (float) Math.sqrt(1f + m22 - m00 - m11) * 2f;
            qw = (m10 - m01) / s;
            qx = (m02 + m20) / s;
            qy = (m12 + m21) / s;
            qz = 0.25f * s;
        }
        return QuaternionKt.normalize(new Quaternion(qx, qy, qz, qw));
    }

    /**
     * The world transform of an object at eye whose -Z axis points at target, with up as close
     * to {@code up} as possible (a camera's model matrix; its inverse is the view matrix).
     */
    public static Mat4 lookAt(Vector3 eye, Vector3 target, Vector3 up) {
        return lookTowards(eye, target.minus(eye), up);
    }

    /** Like lookAt, with the viewing direction given instead of a target. */
    public static Mat4 lookTowards(Vector3 eye, Vector3 forward, Vector3 up) {
        Vector3 f = VectorKt.normalize(forward);
        Vector3 r = VectorKt.cross(f, up);
        // This fallback is stub-only: kotlin-math's lookTowards normalizes the cross product of
        // forward and up directly, so when they are parallel it yields NaN axes, while this stub
        // swaps in the X axis, or the Z axis when |f.x| is at least 0.9, to get a finite right
        // vector.
        if (VectorKt.length(r) < 1e-6f) {
            // forward is parallel to up: pick any perpendicular right axis
            r = VectorKt.cross(f, Math.abs(f.x) < 0.9f ? new Vector3(1f, 0f, 0f) : new Vector3(0f, 0f, 1f));
        }
        r = VectorKt.normalize(r);
        Vector3 u = VectorKt.cross(r, f);
        return new Mat4(r, u, f.unaryMinus(), eye);
    }

    /** A right-handed perspective projection; fov is the vertical field of view in degrees. */
    public static Mat4 perspective(float fov, float ratio, float near, float far) {
        float t = (float) (1.0 / Math.tan(Math.toRadians(fov) * 0.5));
        float a = (far + near) / (near - far);
        float b = (2f * far * near) / (near - far);
        return new Mat4(new Float4(t / ratio, 0f, 0f, 0f), new Float4(0f, t, 0f, 0f), new Float4(0f, 0f, a, -1f),
                new Float4(0f, 0f, b, 0f));
    }
}

/*
 * Scales a quaternion to unit length by multiplying each component by one over its four-component
 * magnitude. An all-zero input yields NaN components.
 */
package app.camera.util;

import f6.i_2;
import dev.romainguy.kotlin.math.Quaternion;

public abstract class QuaternionMath {
    public static final Quaternion normalizeQuaternion(Quaternion q) {
        i_2.e("q", q);
        float qx = q.x;
        float qy = q.y;
        float qz = q.z;
        float qw = q.w;
        float invMag = 1.0f / (float) Math.sqrt((qw * qw) + ((qz * qz) + ((qy * qy) + (qx * qx))));
        return new Quaternion(qx * invMag, qy * invMag, qz * invMag, qw * invMag);
    }
}

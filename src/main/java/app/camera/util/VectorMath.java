/*
 * Scales a vector to unit length by multiplying each component by one over its length. A zero
 * vector yields NaN components.
 */
package app.camera.util;

import f6.i_2;
import math3d.Vector3;

public abstract class VectorMath {
    public static final Vector3 normalizeVector3(Vector3 v) {
        i_2.e("v", v);
        float vx = v.x;
        float vy = v.y;
        float vz = v.z;
        float invMag = 1.0f / (float) Math.sqrt((vz * vz) + ((vy * vy) + (vx * vx)));
        return new Vector3(vx * invMag, vy * invMag, vz * invMag);
    }

    /** The name some callers use for normalizeVector3. */
    public static final Vector3 normalize(Vector3 v) {
        return normalizeVector3(v);
    }

    // The game view's names for MathUtils' helpers.
    public static float clamp(float value, float min, float max) {
        return MathUtils.clamp(value, min, max);
    }

    public static float easeInOut(float t) {
        return MathUtils.ease(t);
    }

    public static dev.romainguy.kotlin.math.Quaternion axisAngle(app.ar.Vec3 axis, float angle) {
        return MathUtils.axisAngle(axis, angle);
    }

    public static app.ar.Vec3 rotateY(app.ar.Vec3 v, float angle) {
        return MathUtils.rotateY(v, angle);
    }

    public static app.ar.Vec3 perpendicular(app.ar.Vec3 direction) {
        return MathUtils.perpendicular(direction);
    }
}

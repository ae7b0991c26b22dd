/*
 * Scalar and 3D helpers for animation: clamped easing curves, a keyframed wobble, orbit offsets,
 * quaternion building and rotation, random directions, and angle stepping and wrapping. Most
 * curves clamp their input first, and smoothStep is the building block for the windows and
 * keyframes.
 */
package app.camera.util;

import f6.i_2;
import dev.romainguy.kotlin.math.Quaternion;
import math3d.Vector3;
import plugin.Lerp;
import random.RandomSource;
import tuples.Pair2;

public abstract class Easings {
    public static float sinePulse(float f) {
        // Half a sine over the clamped input: 0 at both ends and 1 at 0.5.
        return (float) Math.sin(clamp01(f) * 3.1415927f);
    }

    public static float clamp01(float f) {
        return f < 0.0f ? 0.0f : f > 1.0f ? 1.0f : f;
    }

    public static float easeInOutCubic(float f) {
        float f2 = clamp01(f);
        // A cubic ease-in to the midpoint, mirrored after it. For example, 0.25 gives 0.0625 and
        // 0.75 gives 0.9375.
        return f2 < 0.5f ? 4.0f * f2 * f2 * f2 : 1.0f - ((((2.0f - (2.0f * f2)) * (2.0f - (2.0f * f2))) * (2.0f - (2.0f * f2))) / 2.0f);
    }

    public static float easeOutBack(float f) {
        // Shifted so f2 runs from -1 to 0. The result goes from 0 to 1 and overshoots above 1 on
        // the way.
        float f2 = clamp01(f) - 1.0f;
        return (1.70158f * f2 * f2) + ((2.70158f * f2 * f2 * f2) + 1.0f);
    }

    public static float smoothWindow(float f, float f2, float f3, float f4) {
        // Rises from 0 to 1 across [f2, f2+f4], falls back across [f3-f4, f3], and stays at 1
        // between the two ramps.
        float f5 = smoothStep(f2, f2 + f4, f);
        return f5 * (1.0f - smoothStep(f3 - f4, f3, f));
    }

    /**
     * Builds the pair (f2, f3) over three phases of the clamped input: 0 to 0.2, 0.2 to 0.8, and
     * 0.8 to 1. The segment ends match, so f3 is continuous: -0.04 at 0.2, 0.03 at 0.8 and 0 at 1.
     */
    public static Pair2 wobbleKeyframes(float f) {
        float f2 = 0.0f;
        float f3 = 0.0f;
        float f4 = clamp01(f);
        if (f4 < 0.2f) {
            float f51 = smoothStep(0.0f, 0.2f, f4);
            f2 = 0.0f;
            f3 = (-0.04f) * f51;
        } else if (f4 < 0.8f) {
            float f52 = (f4 - 0.2f) / 0.6f;
            float f53;
            if (f52 < 0.5f) {
                f53 = 1.0f - clamp01(2.0f * f52);
            } else {
                f53 = clamp01((f52 - 0.5f) * 2.0f);
            }
            // f53 falls from 1 to 0 by the middle of the phase and climbs back, so this bump is 0
            // at both ends and peaks at 1 when f52 is 0.5.
            float f54 = 1.0f - ((f53 * f53) * f53);
            float f55;
            if (f52 < 0.15f) {
                f55 = smoothStep(0.0f, 0.15f, f52);
                float f56 = -0.04f + (0.099999994f * f55);
                f2 = f54;
                f3 = f56;
            } else if (f52 < 0.5f) {
                f55 = smoothStep(0.15f, 0.5f, f52);
                float f57 = 0.06f + ((-0.06f) * f55);
                f2 = f54;
                f3 = f57;
            } else {
                f55 = smoothStep(0.5f, 1.0f, f52);
                float f58 = 0.0f + (0.03f * f55);
                f2 = f54;
                f3 = f58;
            }
        } else {
            float f52 = (f4 - 0.8f) / 0.2f;
            if (f52 < 0.35f) {
                float f58 = smoothStep(0.0f, 0.35f, f52);
                float f59 = 0.03f + ((-0.089999996f) * f58);
                f2 = 0.0f;
                f3 = f59;
            } else {
                float f57 = easeOutBack((f52 - 0.35f) / 0.65f);
                float f59 = -0.06f + (0.06f * f57);
                f2 = 0.0f;
                f3 = f59;
            }
        }
        return new Pair2(Float.valueOf(f2), Float.valueOf(f3));
    }

    public static float orbitX(float f) {
        // Both orbit offsets are 0 at angle 0.
        return (-0.3f * (1.0f - ((float) Math.cos(f)))) - (0.08f * ((float) Math.sin(f)));
    }

    public static float orbitY(float f) {
        return (0.08f * (1.0f - ((float) Math.cos(f)))) + (-0.3f * ((float) Math.sin(f)));
    }

    public static float pulseInRange(float f, float f2, float f3) {
        // The pulse is 0 outside [f2, f2+f3] and half a sine inside it.
        if (f < f2 || f > f2 + f3) {
            return 0.0f;
        }
        return (float) Math.sin(((f - f2) * 3.1415927f) / f3);
    }

    public static Quaternion axisAngleToQuaternion(float f, Vector3 vector3) {
        float f4 = vector3.x;
        float f5 = vector3.y;
        float f6 = vector3.z;
        float length = (float) Math.sqrt((f6 * f6) + ((f5 * f5) + (f4 * f4)));
        // An axis this short cannot be normalized, so a default-constructed Quaternion is
        // returned.
        if (length < 1.0E-6f) {
            return new Quaternion();
        }

        float f7 = f / 2.0f;
        // Dividing by the length normalizes the axis inside the scale, so callers may pass an
        // unnormalized axis.
        float scale = (float) Math.sin((double) f7) / length;
        Quaternion out = new Quaternion(
                f4 * scale,
                f5 * scale,
                f6 * scale,
                (float) Math.cos(f7)
        );

        return out;
    }

    public static Quaternion multiplyQuaternions(Quaternion cam, Quaternion mig) {
        float qA = cam.w;
        float qB = mig.x;
        float xA = cam.x;
        float wB = mig.w;
        float yA = cam.y;
        float zB = mig.z;
        float zA = cam.z;
        float yB = mig.y;

        // Hamilton product cam·mig. As a rotation, this applies mig first and then cam.
        return new Quaternion(
                ((qA * qB) + (xA * wB) + (yA * zB)) - (zA * yB),
                ((qA * yB) - (xA * zB)) + (yA * wB) + (zA * qB),
                ((qA * zB) + (xA * yB)) - (yA * qB) + (zA * wB),
                ((qA * wB) - (xA * qB)) - (yA * yB) - (zA * zB)
        );
    }

    public static Vector3 rotateVectorByQuaternion(Quaternion qRot, Vector3 vAxis) {
        // Computes v + w·t + q×t with t = 2(q×v). This equals rotating v by q only when q has unit
        // length.
        i_2.e("q", qRot);

        float x = qRot.x;
        float y = qRot.y;
        float z = qRot.z;
        float qw = qRot.w;

        float vx = vAxis.x;
        float vy = vAxis.y;
        float vz = vAxis.z;

        // First cross product: q.xyz × v
        float cx = y * vz - z * vy;
        float cy = z * vx - x * vz;
        float cz = x * vy - y * vx;

        // Multiply by 2
        cx *= 2.0f;
        cy *= 2.0f;
        cz *= 2.0f;

        // v + qw * t + q.xyz × t
        return new Vector3(
                (y * cz - z * cy) + (qw * cx + vx),
                (z * cx - x * cz) + (qw * cy + vy),
                (x * cy - y * cx) + (qw * cz + vz)
        );
    }

    public static Vector3 randomUnitVector() {
        float f = randomInRange(-1.0f, 1.0f);
        float f2 = randomInRange(0.0f, 6.2831855f);
        // Uniform height and a uniform angle around Y, with ring radius sqrt(1-y²), give a uniform
        // direction. The max keeps the root's argument non-negative.
        float f3 = (float) Math.sqrt(Math.max(0.0f, 1.0f - (f * f)));
        return new Vector3(((float) Math.cos(f2)) * f3, f, f3 * ((float) Math.sin(f2)));
    }

    public static float randomInRange(float f, float f2) {
        return Lerp.lerp(f2, f, RandomSource.instance.nextFloat(), f);
    }

    public static Vector3 rotateAroundY(float f, Vector3 inVec) {
        float cos = (float) Math.cos(f);
        float sin = (float) Math.sin(f);
        // An angle of π/2 takes (1,0,0) to (0,0,-1).
        return new Vector3((inVec.x * cos) + (inVec.z * sin), inVec.y, (inVec.x * (-sin)) + (inVec.z * cos));
    }

    public static float smoothStep(float startAngle, float endAngle, float t) {
        // Equal edges divide by zero, so the ratio is infinite or NaN before it is clamped.
        float f4 = clamp01((t - startAngle) / (endAngle - startAngle));
        return f4 * f4 * (3.0f - (2.0f * f4));
    }

    public static float moveTowards(float angle, float f2, float f3) {
        float f4 = f2 - angle;
        // Snaps to f2 once within one step f3; otherwise it moves f3 toward f2. For example, 0
        // toward 1 with a step of 0.3 gives 0.3.
        if (Math.abs(f4) <= f3) {
            return f2;
        }
        float f = f3;
        if (!(f4 > 0.0f)) {
            f = -f3;
        }
        return angle + f;
    }

    public static float transitionCurve(float f) {
        // A fade-in over [0.1, 0.45] multiplied by an eased fade-out over [1.8, 2.2]. For example,
        // f = 1 yields 1.
        float f2 = 1.0f - clamp01((f - 0.1f) / 0.35f);
        return (1.0f - easeInOutCubic((f - 1.8f) / 0.4f)) * (1.0f - (f2 * f2 * f2));
    }

    public static float wrapAngle(float f) {
        // Java % keeps the dividend's sign, so both corrections are needed: 7 becomes about 0.717
        // and -4 becomes about 2.283.
        float f2 = f % 6.2831855f;
        float f3 = f2 > 3.1415927f ? f2 - 6.2831855f : f2;
        return f3 < -3.1415927f ? f3 + 6.2831855f : f3;
    }

    // ---- the names PetRenderer calls (one-line hand-offs, so neither side's lines change)

    public static float randomRange(float f, float f2) {
        return randomInRange(f, f2);
    }

    public static float smoothstep(float startAngle, float endAngle, float t) {
        return smoothStep(startAngle, endAngle, t);
    }

    public static float bump(float f, float f2, float f3) {
        return pulseInRange(f, f2, f3);
    }

    public static float envelope(float f, float f2, float f3, float f4) {
        return smoothWindow(f, f2, f3, f4);
    }

    public static Quaternion axisAngle(float f, Vector3 vector3) {
        return axisAngleToQuaternion(f, vector3);
    }

    public static float easeInOut(float f) {
        return easeInOutCubic(f);
    }

    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return multiplyQuaternions(a, b);
    }

    public static Vector3 rotate(Quaternion q, Vector3 v) {
        return rotateVectorByQuaternion(q, v);
    }

    public static Pair2 hopCurve(float f) {
        return wobbleKeyframes(f);
    }

    public static Vector3 rotateYaw(float f, Vector3 v) {
        return rotateAroundY(f, v);
    }

    public static float raiseCurve(float f) {
        return transitionCurve(f);
    }

    public static float tiltLift(float f) {
        return orbitY(f);
    }

    public static float tiltShift(float f) {
        return orbitX(f);
    }

    public static float easeIn(float f) {
        return sinePulse(f);
    }
}

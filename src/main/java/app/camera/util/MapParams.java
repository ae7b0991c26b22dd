/*
 * Reading the values of the pet game's command and shape maps (PetCareSystem, ShapeBuilder), with
 * the conversions they feed: a number or a fallback, a colour int, a vector from a list of three
 * numbers, a colour as an RGB vector in 0..1, rotations from Euler or single-axis degrees.
 */
package app.camera.util;

import math3d.Vector3;
import dev.romainguy.kotlin.math.Quaternion;

import java.util.List;

public final class MapParams {
    private MapParams() {
    }

    /** A Number as a float; anything else gives fallback. */
    public static float floatOr(Object value, float fallback) {
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    /** A Number as an ARGB int (Dart sends colours as ints or longs); anything else gives fallback. */
    public static int colorOr(int fallback, Object value) {
        return value instanceof Number ? (int) ((Number) value).longValue() : fallback;
    }

    /** A list whose first three items are Numbers as a vector; anything else gives fallback. */
    public static Vector3 vectorOr(Object value, Vector3 fallback) {
        if (value instanceof List) {
            List list = (List) value;
            if (list.size() >= 3 && list.get(0) instanceof Number && list.get(1) instanceof Number && list.get(2) instanceof Number) {
                return new Vector3(((Number) list.get(0)).floatValue(), ((Number) list.get(1)).floatValue(),
                        ((Number) list.get(2)).floatValue());
            }
        }
        return fallback;
    }

    /** The colour's red, green and blue in 0..1; alpha is dropped. */
    public static Vector3 colorToVector(int color) {
        return new Vector3(((color >> 16) & 0xFF) / 255.0f, ((color >> 8) & 0xFF) / 255.0f, (color & 0xFF) / 255.0f);
    }

    /** The rotation by Euler angles in degrees (x, then y, then z). */
    public static Quaternion eulerToQuaternion(Vector3 degrees) {
        return Quaternion.fromEuler(degrees);
    }

    /** The rotation of degrees about one axis: 0 = x, 1 = y, 2 = z. */
    public static Quaternion axisRotation(float degrees, int axis) {
        Vector3 direction = axis == 0 ? new Vector3(1f, 0f, 0f) : axis == 1 ? new Vector3(0f, 1f, 0f) : new Vector3(0f, 0f, 1f);
        return Quaternion.fromAxisAngle(direction, degrees);
    }
}

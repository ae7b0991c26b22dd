/*
 * R8 outline of PetRenderer's pose pulse, kept under the name it calls: add(t, start, length,
 * amount, base) = base + amount·Easings.bump(t, start, length), a bump of height amount between
 * start and start + length on top of base.
 */
package app.camera;

import app.camera.util.Easings;

public final class PulseMath {
    private PulseMath() {
    }

    public static float add(float t, float start, float length, float amount, float base) {
        return Easings.bump(t, start, length) * amount + base;
    }
}

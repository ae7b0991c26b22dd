/*
 * R8 outline of SceneView's transform builder, kept under the name PetRenderer calls:
 * compose(position, quaternion, scale) is io.github.sceneview.math.MathKt's Transform (translation
 * · rotation · scale).
 */
package app.camera.util;

import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.Quaternion;

import io.github.sceneview.math.MathKt;

import math3d.Vector3;

public final class Transforms {
    private Transforms() {
    }

    public static Mat4 compose(Vector3 position, Quaternion quaternion, Vector3 scale) {
        return MathKt.Transform(position, quaternion, scale);
    }
}

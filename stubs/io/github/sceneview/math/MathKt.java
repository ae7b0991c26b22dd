// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): MathKt, SceneView's math helpers (Transform from position, rotation and scale).
package io.github.sceneview.math;

import math3d.Vector3;
import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.MatrixKt;
import dev.romainguy.kotlin.math.Quaternion;

/** compose is the callers' name for Transform. */
public final class MathKt {
    private MathKt() {
    }

    /** translation(position) * rotation(quaternion) * scale(scale). */
    public static Mat4 Transform(Vector3 position, Quaternion quaternion, Vector3 scale) {
        return MatrixKt.translation(position).times(MatrixKt.rotation(quaternion)).times(MatrixKt.scale(scale));
    }

    public static Mat4 compose(Vector3 position, Quaternion quaternion, Vector3 scale) {
        return Transform(position, quaternion, scale);
    }
}

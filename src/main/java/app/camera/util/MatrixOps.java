/*
 * R8 outline of kotlin-math's matrix inverse, kept under the name PetRenderer calls:
 * inverse(m) is dev.romainguy.kotlin.math.MatrixKt's inverse.
 */
package app.camera.util;

import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.MatrixKt;

public final class MatrixOps {
    private MatrixOps() {
    }

    public static Mat4 inverse(Mat4 m) {
        return MatrixKt.inverse(m);
    }
}

// Stand-in for CameraX's TransformUtils under the callers' name imaging.Transforms (isSideways = is90or270, normalize = within360, getRectToRect).
package imaging;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class Transforms {
    private Transforms() {
    }

    public static boolean isSideways(int degrees) {
        if (degrees == 90 || degrees == 270) return true;
        if (degrees == 0 || degrees == 180) return false;
        throw new IllegalArgumentException("Invalid rotation degrees: " + degrees);
    }

    public static int normalize(int degrees) {
        return (degrees % 360 + 360) % 360;
    }

    public static Matrix getRectToRect(RectF source, RectF target, int rotationDegrees, boolean mirroring) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(source, new RectF(-1f, -1f, 1f, 1f), Matrix.ScaleToFit.FILL);
        matrix.postRotate(rotationDegrees);
        if (mirroring) matrix.postScale(-1f, 1f);
        Matrix toTarget = new Matrix();
        toTarget.setRectToRect(new RectF(-1f, -1f, 1f, 1f), target, Matrix.ScaleToFit.FILL);
        matrix.postConcat(toTarget);
        return matrix;
    }
}

// Stand-in for CameraX's ProcessingRequest settings under the callers' name pipeline.CaptureSettings: rotation, crop rectangle and sensor-to-buffer transform.
package pipeline;

import android.graphics.Matrix;
import android.graphics.Rect;

public class CaptureSettings {
    public int rotationDegrees;
    public Rect cropRect = new Rect();
    public Matrix sensorToBufferTransform = new Matrix();
}

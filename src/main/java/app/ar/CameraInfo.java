/*
 * What CameraController needs to know about the back camera, read once from its characteristics
 * by ControllerLambda kind 1: the id to open, the autofocus mode and the frame-rate range for the
 * preview request (each null when the camera has none that fits), the sizes a preview surface can
 * take, and the sensor orientation in degrees.
 */
package app.ar;

import android.util.Range;
import android.util.Size;

import java.util.List;

public final class CameraInfo {
    public final String cameraId;
    public final Integer afMode;
    public final Range<Integer> fpsRange;
    public final List<Size> outputSizes;
    public final int sensorOrientation;

    public CameraInfo(String cameraId, Integer afMode, Range<Integer> fpsRange, List<Size> outputSizes, int sensorOrientation) {
        this.cameraId = cameraId;
        this.afMode = afMode;
        this.fpsRange = fpsRange;
        this.outputSizes = outputSizes;
        this.sensorOrientation = sensorOrientation;
    }
}

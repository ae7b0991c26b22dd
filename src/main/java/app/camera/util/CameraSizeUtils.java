/*
 * Picks the size of the second camera stream, the YUV frames that the flow tracker reads: among
 * the camera's YUV_420_888 sizes whose long side is 320 to 960 pixels, the one whose aspect is
 * closest to the preview's (long side over short side), and on a tie the one whose long side is
 * closest to 640, about twice the 320 columns the tracker samples. Without such a size the
 * smallest YUV size is used; null when the camera lists none.
 */
package app.camera.util;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;

public final class CameraSizeUtils {
    private CameraSizeUtils() {
    }

    public static Size selectSize(CameraCharacteristics characteristics, int width, int height) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map != null ? map.getOutputSizes(ImageFormat.YUV_420_888) : null;
        if (sizes == null || sizes.length == 0) {
            return null;
        }
        float target = width > 0 && height > 0 ? (float) Math.max(width, height) / Math.min(width, height) : 16f / 9f;
        Size best = null;
        float bestGap = 0f;
        Size smallest = null;
        for (Size size : sizes) {
            int longSide = Math.max(size.getWidth(), size.getHeight());
            int shortSide = Math.min(size.getWidth(), size.getHeight());
            if (smallest == null || (long) size.getWidth() * size.getHeight() < (long) smallest.getWidth() * smallest.getHeight()) {
                smallest = size;
            }
            if (shortSide <= 0 || longSide < 320 || longSide > 960) {
                continue;
            }
            float gap = Math.abs((float) longSide / shortSide - target);
            // Ratios within 0.01 count as equal; then the long side nearer 640 wins.
            if (best == null || gap < bestGap - 0.01f
                    || (gap <= bestGap + 0.01f && Math.abs(longSide - 640) < Math.abs(Math.max(best.getWidth(), best.getHeight()) - 640))) {
                best = size;
                bestGap = gap;
            }
        }
        return best != null ? best : smallest;
    }
}

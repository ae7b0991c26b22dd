// Stand-in for CameraX's ImageProcessingUtil / ImageUtil JPEG helpers (CameraX is not served) (the tree names them app.camera.util.YuvToJpegEncoder).
package app.camera.util;

import android.graphics.Rect;

import app.camera.codec.EncodeException;
import app.camera.core.CameraImage;

public final class YuvToJpegEncoder {
    private YuvToJpegEncoder() {
    }

    /** Whether the image format holds JPEG data: ImageFormat.JPEG (256) or JPEG_R (4101). */
    public static boolean isJpeg(int format) {
        return format == 256 || format == 4101;
    }

    /**
     * The YUV image, cropped and rotated, as JPEG bytes. The conversion is CameraX's native code,
     * which this host lacks, so it always fails with EncodeException.
     */
    public static byte[] encode(CameraImage image, Rect cropRect, int quality, int rotation) throws EncodeException {
        throw new EncodeException("YUV to JPEG conversion is not available");
    }
}

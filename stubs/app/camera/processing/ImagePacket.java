// Stand-in for CameraX's image-processing Packet (CameraX is not served) under the callers' name (app.camera.processing.ImagePacket): image data with its EXIF, format, size, crop, rotation, transform and capture result.
package app.camera.processing;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import app.camera.exif.ExifData;

public final class ImagePacket {
    /** The image: a CameraImage, or the JPEG bytes. */
    public final Object data;
    public final ExifData exif;
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotation;
    public final Matrix transform;
    public final Object captureResult;

    public ImagePacket(Object data, ExifData exif, int format, Size size, Rect cropRect, int rotation,
            Matrix transform, Object captureResult) {
        this.data = data;
        this.exif = exif;
        this.format = format;
        this.size = size;
        this.cropRect = cropRect;
        this.rotation = rotation;
        this.transform = transform;
        this.captureResult = captureResult;
    }
}

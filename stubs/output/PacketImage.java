// Stand-in for CameraX's processing Packet<ImageProxy> under the callers' name output.PacketImage (8 fields; app.camera.processing.ImagePacket is the same packet under another file's name).
package output;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import imaging.ExifInfo;

public final class PacketImage {
    public final Object data;
    public final ExifInfo exif;
    public final int format;
    public final Size size;
    public final Rect cropRect;
    public final int rotation;
    public final Matrix transform;
    public final Object captureResult;

    public PacketImage(Object data, ExifInfo exif, int format, Size size, Rect cropRect, int rotation, Matrix transform, Object captureResult) {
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

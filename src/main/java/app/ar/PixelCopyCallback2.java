/*
 * Handles the finished PixelCopy of the GL frame into bitmap. A failed copy ends with
 * callback.success(null). With a camera controller, a second asynchronous copy of the preview surface is
 * started, and DeferredTaskHandler mode 0 finishes the delivery. Without one, the frame is
 * PNG-encoded here. Every path reports to callback exactly once, either directly or through the
 * handler.
 */
package app.ar;

import android.graphics.Bitmap;
import android.util.Size;
import android.view.PixelCopy;

import java.io.ByteArrayOutputStream;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Callback for {@link android.view.PixelCopy#request} that receives the
 * copied GL frame.
 *
 * <ul>
 *   <li>With a camera controller present, the camera preview surface is
 *       copied as well and composited under the frame by
 *       {@link DeferredTaskHandler}; if the preview cannot be copied, the
 *       frame is delivered alone through the same handler.</li>
 *   <li>Without a camera controller, the frame is encoded as PNG and
 *       delivered directly.</li>
 * </ul>
 */
public final class PixelCopyCallback2 implements PixelCopy.OnPixelCopyFinishedListener {
    public final Result callback;
    public final ArPlatformView owner;

    public final Bitmap bitmap;

    public PixelCopyCallback2(ArPlatformView arPlatformView, Bitmap bitmap, Result resultCallback) {
        this.callback = resultCallback;
        this.owner = arPlatformView;
        this.bitmap = bitmap;
    }

    @Override
    public final void onPixelCopyFinished(int result) {
        Result callback = this.callback;
        ArPlatformView owner = this.owner;
        Bitmap bitmap = this.bitmap;
        // Any code other than SUCCESS means bitmap holds no usable frame, so no preview copy is
        // attempted.
        if (result != PixelCopy.SUCCESS) {
            callback.success(null);
            return;
        }
        CameraController cam = owner.cameraController;
        if (cam != null) {
            // Every branch below ends in this handler: either with null, which sends the GL frame
            // alone, or later with the copied preview bitmap.
            DeferredTaskHandler deferredTaskHandler = new DeferredTaskHandler(owner, bitmap, callback);
            Size previewSize = cam.previewSize;
            // The preview is copied only when the controller's released field is false, its surface
            // is ready and valid, and a preview size is known.
            if (!cam.released && cam.surfaceReady && previewSize != null && cam.surfaceView.getHolder().getSurface().isValid()) {
                // A rotation of 90 or 270 swaps the bitmap's sides. For example, previewSize
                // 1920×1080 at rotation 90 gives a 1080×1920 bitmap.
                boolean swapped = cam.computeDisplayRotation() % 180 != 0;
                Bitmap previewBitmap;
                try {
                    // Catching Throwable also covers OutOfMemoryError from a large allocation. In
                    // that case the GL frame is sent alone.
                    previewBitmap = Bitmap.createBitmap(swapped ? previewSize.getHeight() : previewSize.getWidth(),
                            swapped ? previewSize.getWidth() : previewSize.getHeight(), Bitmap.Config.ARGB_8888);
                } catch (Throwable th) {
                    deferredTaskHandler.a(null);
                    return;
                }
                f6.i_2.b(previewBitmap);
                try {
                    // The request returns at once. PixelCopyCallback mode 2 receives the result on
                    // cam.mainHandler. If the request throws, the GL frame is sent alone.
                    PixelCopy.request(cam.surfaceView, previewBitmap,
                            new PixelCopyCallback(deferredTaskHandler, previewBitmap, 2), cam.mainHandler);
                    return;
                } catch (Exception e) {
                    deferredTaskHandler.a(null);
                    return;
                }
            }
            deferredTaskHandler.a(null);
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        callback.success(stream.toByteArray());
    }
}

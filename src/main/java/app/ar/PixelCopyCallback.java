/*
 * Receives the result of a PixelCopy into bitmap and forwards it according to $r8$classId, which
 * is fixed at construction. Ids 0 and 1 treat target as a ResultCallback and reply with the copy
 * encoded as PNG bytes. Any other id treats target as an ImageCallback and hands over the bitmap
 * itself. Every path delivers null when the copy did not succeed, so the receiver always gets
 * exactly one answer.
 */
package app.ar;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import io.flutter.plugin.common.MethodChannel.Result;

import java.io.ByteArrayOutputStream;

public final class PixelCopyCallback implements PixelCopy.OnPixelCopyFinishedListener {
    public final /* synthetic */ int $r8$classId;
    public final Object target;
    public final Bitmap bitmap;

    public /* synthetic */ PixelCopyCallback(Object obj, Bitmap bitmap, int i) {
        this.$r8$classId = i;
        this.target = obj;
        this.bitmap = bitmap;
    }

    @Override // android.view.PixelCopy.OnPixelCopyFinishedListener
    public final void onPixelCopyFinished(int copyResult) {
        int classId = this.$r8$classId;
        Object obj = this.target;
        switch (classId) {
            case 0:
                Result resultCallback = (Result) obj;
                // copyResult 0 is PixelCopy.SUCCESS; any other status replies null without
                // encoding.
                if (copyResult != 0) {
                    resultCallback.success(null);
                    break;
                } else {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The whole bitmap is encoded in memory before the single reply.
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    resultCallback.success(byteArrayOutputStream.toByteArray());
                    break;
                }
            case 1:
                Result resultCallback2 = (Result) obj;
                if (copyResult != 0) {
                    resultCallback2.success(null);
                    break;
                } else {
                    ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                    this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream2);
                    resultCallback2.success(byteArrayOutputStream2.toByteArray());
                    break;
                }
            default:
                e6.l_2 imageCallback = (e6.l_2) obj;
                // Here the bitmap is passed on unencoded: the receiver gets the same object that
                // PixelCopy filled.
                imageCallback.a(copyResult == 0 ? this.bitmap : null);
                break;
        }
    }
}

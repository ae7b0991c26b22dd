/*
 * The model viewer's ground image: a soft round shadow on a transparent square, drawn once per
 * call. ArViewerPlatformView lays it under the model as an ImageNode of 1 x 1 m scaled to 0.9, so
 * the dot reads as the contact shadow of a model whose base sits at the centre.
 */
package app.ar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public final class DotConfig {
    /** Side of the square bitmap in pixels. */
    public static final int SIZE = 256;

    private DotConfig() {
    }

    /**
     * A SIZE x SIZE ARGB bitmap: a disc filling the square whose black alpha falls from 0x60 at the
     * centre through 0x30 at half the radius to 0 at the rim; the corners stay transparent.
     */
    public static Bitmap create() {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        float radius = SIZE / 2f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new RadialGradient(radius, radius, radius,
                new int[] {Color.argb(0x60, 0, 0, 0), Color.argb(0x30, 0, 0, 0), Color.argb(0, 0, 0, 0)},
                new float[] {0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawCircle(radius, radius, radius, paint);
        return bitmap;
    }
}

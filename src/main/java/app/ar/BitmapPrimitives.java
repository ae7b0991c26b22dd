/*
 * Paints two standalone bitmaps: a 256-pixel ring outline whose stroke is a fraction of the size,
 * and a 128-pixel soft dark disc that fades to transparent at its edge.
 */
package app.ar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import f6.i_2;

public final class BitmapPrimitives {
    public static final int colorTeal = Color.rgb(37, 201, 184);
    public static final int colorPurple = Color.rgb(138, 123, 255);
    public static final int colorNavy = Color.rgb(55, 52, 92);
    /** The game view's names for them: the stripe texture's edge, centre and stripe colours. */
    public static final int COLOR_EDGE = colorTeal;
    public static final int COLOR_CENTER = colorPurple;
    public static final int COLOR_STRIPE = colorNavy;

    public static Bitmap createRingBitmap(float strokeFraction, int color) {
        Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        i_2.d("createBitmap(...)", bitmap);
        Canvas canvas = new Canvas(bitmap);
        // The stroke is never thinner than 2 pixels, so a fraction of 0 still draws a ring.
        float strokeWidth = Math.max(2.0f, strokeFraction * 256.0f);
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        float center = 256 / 2.0f;
        // The radius leaves a 2-pixel margin outside the stroke. Fraction 0.05 gives a width of
        // 12.8 and a radius of 128 - 6.4 - 2 = 119.6, so the stroke's outer edge is at 126 of 128.
        canvas.drawCircle(center, center, (center - (strokeWidth / 2)) - 2, paint);
        return bitmap;
    }

    public static Bitmap createShadowBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        i_2.d("createBitmap(...)", bitmap);
        Canvas canvas = new Canvas(bitmap);
        float center = 128 / 2.0f;
        Paint paint = new Paint(1);
        // Alpha falls from 158 at the center to 77 at half the radius and to 0 at the edge.
        // Because the circle's radius equals the gradient radius, the disc ends fully transparent.
        paint.setShader(new RadialGradient(center, center, center, new int[]{Color.argb(158, 0, 0, 0), Color.argb(77, 0, 0, 0), Color.argb(0, 0, 0, 0)}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawCircle(center, center, center, paint);
        return bitmap;
    }
}

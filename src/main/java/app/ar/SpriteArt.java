/*
 * Draws 128×128 icons on new bitmaps. Each shape method builds one Path, mostly by merging simple
 * shapes, then hands it to drawStrokedPath, which paints in order a blurred translucent halo, a
 * solid outline, the fill and an optional clipped highlight. createRingIcon instead draws circles
 * and an arc straight onto its canvas. Every call makes its own bitmap, paints and paths, so calls
 * share no state. None of the methods here read the color constants or the palette.
 */
package app.ar;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import f6.i_2;

public final class SpriteArt {

    public static final SpriteArt INSTANCE = new SpriteArt();
    public static final int colorPink = Color.rgb(255, 92, 154);
    public static final int colorYellow = Color.rgb(255, 217, 61);
    public static final int colorAmber = Color.rgb(255, 179, 0);
    public static final int colorLightYellow = Color.rgb(255, 236, 140);
    public static final int colorLightBlue = Color.rgb(79, 195, 247);
    public static final int colorSkyBlue = Color.rgb(130, 200, 255);
    public static final int colorPurple = Color.rgb(138, 123, 255);
    public static final int colorTeal = Color.rgb(37, 201, 184);
    public static final int colorPeriwinkle = Color.rgb(120, 150, 255);
    public static final int colorCoral = Color.rgb(255, 90, 79);
    public static final int colorBrown = Color.rgb(122, 82, 48);
    /**
     * The palette repeats the pink, yellow, teal, purple and light blue values above and adds an
     * orange that has no named constant.
     */
    public static final int[] palette = {Color.rgb(255, 92, 154), Color.rgb(255, 217, 61), Color.rgb(37, 201, 184),
            Color.rgb(138, 123, 255), Color.rgb(79, 195, 247), Color.rgb(255, 140, 66)};
    /**
     * The names PetRenderer reads: the colours of its sprites and the confetti palette.
     */
    public static final int DIRT_COLOR = colorBrown;
    public static final int GOLD_COLOR = colorAmber;
    public static final int STAR_COLOR = colorYellow;
    public static final int SPARK_COLOR = colorLightYellow;
    public static final int DROP_COLOR = colorLightBlue;
    public static final int BUBBLE_COLOR = colorSkyBlue;
    public static final int HEART_COLOR = colorPink;
    public static final int EXCLAIM_COLOR = colorCoral;
    public static final int QUESTION_COLOR = colorPurple;
    public static final int NOTE_COLOR = colorTeal;
    public static final int SLEEP_COLOR = colorPeriwinkle;
    public static final int[] CONFETTI_COLORS = palette;

    /**
     * Every icon starts on this new mutable 128×128 ARGB_8888 bitmap, so all shape coordinates
     * below are pixels in the range 0 to 128.
     */
    public static Bitmap createBitmap2(SpriteArt iconFactory) {
        iconFactory.getClass();
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        i_2.d("createBitmap(...)", bitmap);
        return bitmap;
    }

    // Bits 8, 16 and 32 of defaultsMask replace the outline color, stroke width and corner radius
    // by their defaults; bit 64 adds a radial highlight clipped to the path.
    public static void drawStrokedPath(SpriteArt iconFactory, Canvas canvas, Path path, int fillColor, int outlineColor, float strokeWidth, float cornerRadius, int defaultsMask) {
        int highlight = 0;
        if ((defaultsMask & 8) != 0) {
            outlineColor = -1;
        }
        // With bit 16 set, the caller's strokeWidth is ignored: badge and star pass 0 and still
        // get a 9-pixel outline.
        float width = (defaultsMask & 16) != 0 ? 9.0f : strokeWidth;
        if ((defaultsMask & 32) != 0) {
            cornerRadius = 0.0f;
        }
        if ((defaultsMask & 64) != 0) {
            highlight = 1;
        }
        iconFactory.getClass();
        // One effect object is shared by all three paints so the halo, outline and fill follow the
        // same rounded corners. A radius of 0 gives null, which leaves the corners sharp.
        CornerPathEffect cornerPathEffect = cornerRadius > 0.0f ? new CornerPathEffect(cornerRadius) : null;
        Paint paint = new Paint(1);
        paint.setStyle(Paint.Style.STROKE);
        // The halo stroke is 2.2 times the outline width and blurred by the width itself at alpha
        // 120. For width 9 that is a 19.8-pixel stroke with a blur radius of 9.
        paint.setStrokeWidth(width * 2.2f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.argb(120, Color.red(outlineColor), Color.green(outlineColor), Color.blue(outlineColor)));
        paint.setMaskFilter(new BlurMaskFilter(width, BlurMaskFilter.Blur.NORMAL));
        paint.setPathEffect(cornerPathEffect);
        canvas.drawPath(path, paint);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(width);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setColor(outlineColor);
        paint2.setPathEffect(cornerPathEffect);
        canvas.drawPath(path, paint2);
        // The fill is painted last and covers the inner half of the centered outline stroke, so
        // only width/2 of the outline shows outside the shape, for example 4.5 pixels at width 9.
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setColor(fillColor);
        paint3.setPathEffect(cornerPathEffect);
        canvas.drawPath(path, paint3);
        if (highlight != 0) {
            RectF rectF = new RectF();
            path.computeBounds(rectF, true);
            Paint paint4 = new Paint(1);
            // The gradient is centered 32% across and 28% down the path bounds, with a radius of
            // half the bounds width. For bounds from 0 to 100 on both axes, that is a center of
            // (32, 28) and a radius of 50, fading from alpha 150 to 0.
            paint4.setShader(new RadialGradient(rectF.width() * 0.32f + rectF.left, rectF.height() * 0.28f + rectF.top, rectF.width() * 0.5f, new int[]{Color.argb(150, 255, 255, 255), Color.argb(0, 255, 255, 255)}, (float[]) null, Shader.TileMode.CLAMP));
            // The clip keeps the highlight inside the shape. save and restore remove the clip
            // again, so later drawing on the same canvas is not cut off.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawRect(rectF, paint4);
            canvas.restore();
        }
    }

    public final Bitmap createCloudIcon(int fillColor, int outlineColor) {
        Bitmap bitmap = createBitmap2(this);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        // Each triple is center x, center y and radius as fractions of 128. For example, (0.5,
        // 0.45, 0.25) gives a circle at (64, 57.6) with radius 32. The union merges the overlaps
        // into one outline, so no inner arcs get stroked.
        for (float[] circle : new float[][]{new float[]{0.3f, 0.58f, 0.2f}, new float[]{0.5f, 0.45f, 0.25f}, new float[]{0.7f, 0.58f, 0.2f}, new float[]{0.5f, 0.66f, 0.2f}}) {
            Path path2 = new Path();
            path2.addCircle(circle[0] * 128.0f, circle[1] * 128.0f, circle[2] * 128.0f, Path.Direction.CW);
            path.op(path2, Path.Op.UNION);
        }
        // Mask 96 is 64 + 32: the highlight is on and the corner radius is forced to 0, while the
        // caller's outline color and the width of 7 are kept.
        drawStrokedPath(this, canvas, path, fillColor, outlineColor, 7.0f, 0.0f, 96);
        return bitmap;
    }

    public final Bitmap createTextIcon(int fillColor, String text) {
        Bitmap bitmap = createBitmap2(this);
        Paint paint = new Paint(1);
        // Style 1 is Typeface.BOLD. A null text throws at text.length().
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        paint.setTextSize(94.72f);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        Path path = new Path();
        int length = text.length();
        float center = 128.0f / 2;
        // The baseline is placed so the middle of the glyph bounds lands on y = 64. For bounds top
        // -68 and bottom 0, the baseline is 64 + 34 - 0 = 98, so the glyph spans 30 to 98.
        // Align.CENTER centers it horizontally at x = 64.
        paint.getTextPath(text, 0, length, center, (rect.height() / 2.0f) + center - rect.bottom, path);
        // Mask 72 is 64 + 8: the outline becomes opaque white (-1) and the highlight is on, while
        // the width of 10 and the corner radius of 2 are kept.
        drawStrokedPath(this, new Canvas(bitmap), path, fillColor, 0, 10.0f, 2.0f, 72);
        return bitmap;
    }

    public final Bitmap createBadgeIcon(int fillColor) {
        Bitmap bitmap = createBitmap2(this);
        Path path = new Path();
        RectF rectF = new RectF(25.6f, 81.92f, 69.12f, 112.64f);
        Path.Direction direction = Path.Direction.CW;
        path.addOval(rectF, direction);
        Matrix matrix = new Matrix();
        // The pivot (47.36, 97.28) is the center of the oval's rectangle, so the oval tilts in
        // place by -22 degrees.
        matrix.setRotate(-22.0f, 47.36f, 97.28f);
        path.transform(matrix);
        Path path2 = new Path();
        // The vertical stem runs from y 20.48 down to 96, which reaches into the oval so the union
        // joins them.
        path2.addRect(60.16f, 20.48f, 71.04f, 96.0f, direction);
        Path path3 = new Path();
        // The closed curve starts at the top of the stem and sweeps out to the right and down to
        // (102.4, 74.24), forming a flag on the stem.
        path3.moveTo(64.0f, 17.92f);
        path3.cubicTo(76.8f, 38.4f, 110.08f, 40.96f, 102.4f, 74.24f);
        path3.cubicTo(97.28f, 56.32f, 84.48f, 51.2f, 67.84f, 51.2f);
        path3.close();
        Path.Op op = Path.Op.UNION;
        path.op(path2, op);
        path.op(path3, op);
        // Mask 88 is 64 + 16 + 8: white outline, width 9 in place of the 0 passed, highlight on,
        // corner radius 3.
        drawStrokedPath(this, new Canvas(bitmap), path, fillColor, 0, 0.0f, 3.0f, 88);
        return bitmap;
    }

    public final Bitmap createRingIcon(int color) {
        Bitmap bitmap = createBitmap2(this);
        Canvas canvas = new Canvas(bitmap);
        float center = 128.0f / 2;
        Paint paint = new Paint(1);
        // A disc in the given color at alpha 46 sits under the ring at the same 46.08 radius.
        paint.setColor(Color.argb(46, Color.red(color), Color.green(color), Color.blue(color)));
        canvas.drawCircle(center, center, 46.08f, paint);
        Paint paint2 = new Paint(1);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeWidth(16.0f);
        paint2.setColor(Color.argb(130, 255, 255, 255));
        // A 16-pixel white stroke at alpha 130, blurred by 6, forms a glow that the 7-pixel
        // colored ring is then drawn over.
        paint2.setMaskFilter(new BlurMaskFilter(6.0f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawCircle(center, center, 46.08f, paint2);
        Paint paint3 = new Paint(1);
        paint3.setStyle(Paint.Style.STROKE);
        paint3.setStrokeWidth(7.0f);
        paint3.setColor(color);
        canvas.drawCircle(center, center, 46.08f, paint3);
        RectF rectF = new RectF(center - 32.256f, center - 32.256f, center + 32.256f, center + 32.256f);
        Paint paint4 = new Paint(1);
        paint4.setStyle(Paint.Style.STROKE);
        paint4.setStrokeWidth(6.0f);
        paint4.setStrokeCap(Paint.Cap.ROUND);
        paint4.setColor(-1);
        // Android angles run clockwise from 3 o'clock, so the white arc from 200 to 260 degrees
        // sits on the upper left of the inner radius, 32.256.
        canvas.drawArc(rectF, 200.0f, 60.0f, false, paint4);
        return bitmap;
    }

    public final Bitmap createStarIcon(int fillColor) {
        Bitmap bitmap = createBitmap2(this);
        float center = 128.0f / 2;
        Path path = new Path();
        // Ten points starting at the top, alternating between the outer and the inner radius.
        for (int i = 0; i < 10; i++) {
            double index = i;
            // Each step turns the angle by 36 degrees, and the -π/2 offset puts i = 0 straight up
            // in screen coordinates. For example, i = 1 gives -54 degrees at the inner radius: x ≈
            // 64 + 14.14 = 78.14, y ≈ 69.12 - 19.47 = 49.65.
            double angle = (3.141592653589793d * index) / 5 + -1.5707963267948966d;
            double radius = i % 2 == 0 ? 51.2f : 24.064001f;
            float x = ((float) (Math.cos(angle) * radius)) + center;
            // The outer points reach 51.2 above the center but only about 41.4 below it. Centering
            // at 69.12 instead of 64 makes the star span y 17.92 to 110.54, whose middle is close
            // to 64.
            float y = 69.12f + ((float) (Math.sin(angle) * radius));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        // Mask 88 gives the same white 9-pixel outline and highlight as the badge, and the corner
        // radius of 7 rounds the star's tips.
        drawStrokedPath(this, new Canvas(bitmap), path, fillColor, 0, 0.0f, 7.0f, 88);
        return bitmap;
    }

    // ---- the names PetRenderer calls (one-line hand-offs)

    public static Bitmap newBitmap(SpriteArt art) {
        return createBitmap2(art);
    }

    public static void paintShape(SpriteArt art, Canvas canvas, Path path, int fillColor, int outlineColor, float strokeWidth, float cornerRadius, int defaultsMask) {
        drawStrokedPath(art, canvas, path, fillColor, outlineColor, strokeWidth, cornerRadius, defaultsMask);
    }

    public final Bitmap drawCloud(int fillColor, int outlineColor) {
        return createCloudIcon(fillColor, outlineColor);
    }

    public final Bitmap drawGlyph(int fillColor, String text) {
        return createTextIcon(fillColor, text);
    }

    public final Bitmap drawNote(int fillColor) {
        return createBadgeIcon(fillColor);
    }

    public final Bitmap drawRing(int color) {
        return createRingIcon(color);
    }

    public final Bitmap drawStar(int fillColor) {
        return createStarIcon(fillColor);
    }
}

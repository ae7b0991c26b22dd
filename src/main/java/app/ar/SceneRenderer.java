/*
 * Draws a new 280 by 220 sky scene for one of three modes that parseMode maps from a name. Mode 1
 * gets one large disc, mode 2 gets seeded dots and two overlapping discs, and any other value gets
 * a disc and three clouds built from blobs. Every color passes through colorWithAlpha, and every
 * oval goes through drawEllipse, which takes y as a distance up from the bottom edge. The hill
 * path is painted last in ordinary top-down canvas coordinates, so it covers anything below its
 * curve.
 */
package app.ar;

import ref.RandomState;
import tuple.Triple;
import app.camera.util.Clamp;
import app.camera.util.ListUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.List;

public final class SceneRenderer {
    /**
     * Each entry is an x fraction of the width, a y fraction of the height measured up from the
     * bottom, and a size in pixels that sets the width and height of the three ellipses forming
     * one cloud.
     */
    public static final List blobs = ListUtils.asList(new Triple[]{new Triple(Float.valueOf(0.2f), Float.valueOf(0.62f), Float.valueOf(70.0f)), new Triple(Float.valueOf(0.5f), Float.valueOf(0.8f), Float.valueOf(90.0f)), new Triple(Float.valueOf(0.8f), Float.valueOf(0.48f), Float.valueOf(60.0f))});

    /**
     * Alpha is the 0 to 1 fraction rounded to a byte, so 0.95 gives 242. The alpha byte of the
     * given color is ignored, and each of the other channels is rewritten by adjustChannel.
     */
    public static int colorWithAlpha(float f, int i) {
        return Color.argb((int) ((255 * f) + 0.5f), adjustChannel(Color.red(i)), adjustChannel(Color.green(i)), adjustChannel(Color.blue(i)));
    }

    // Scales the channel down, then inverts the ACES filmic curve in linear light.
    public static final int adjustChannel(int i) {
        float f = (i / 255.0f) * 0.86f;
        // This is the sRGB decode to linear light, with its straight segment below 0.04045.
        float f2 = f <= 0.04045f ? f / 12.92f : (float) Math.pow((f + 0.055f) / 1.055f, 2.4f);
        float f3 = 2.51f - (2.43f * f2);
        float f4 = 0.03f - (0.59f * f2);
        // Takes the positive root of the quadratic with coefficients f3, f4 and -0.14 times the
        // linear value, then clamps it to 0..1. Black stays black: with f2 at 0 the root is (-0.03
        // + 0.03) / 5.02.
        float clampFloat = Clamp.clampFloat(((-f4) + ((float) Math.sqrt((f4 * f4) - ((4.0f * f3) * (f2 * -0.14f))))) / (f3 * 2.0f), 0.0f, 1.0f);
        // Re-encodes with the sRGB curve and rounds to a byte. For 255, the scaled 0.86 decodes to
        // about 0.711, the root is about 0.683 and the result is 215, so no channel reaches 255.
        return Clamp.clampInt((int) (((clampFloat <= 0.0031308f ? clampFloat * 12.92f : (1.055f * ((float) Math.pow(clampFloat, 0.41666666f))) - 0.055f) * 255f) + 0.5f), 0, 255);
    }

    public static Bitmap renderScene(int i) {
        Bitmap createBitmap = Bitmap.createBitmap(280, 220, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        float f = 280;
        float f2 = 220;
        // Stops run bottom to top, because the gradient goes from y = height up to y = 0.
        int[] iArr = i != 1 ? i != 2 ? new int[]{13955583, 10148087, 6272234} : new int[]{2767736, 1450575, 659504} : new int[]{16758123, 16743822, 8084664};
        int i2 = i != 1 ? i != 2 ? 8833386 : 989240 : 5126766;
        Paint paint = new Paint(1);
        int[] iArr2 = new int[3];
        for (int i3 = 0; i3 < 3; i3++) {
            iArr2[i3] = colorWithAlpha(1.0f, iArr[i3]);
        }
        paint.setShader(new LinearGradient(0.0f, f2, 0.0f, 0.0f, iArr2, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, f, f2, paint);
        // The single Paint is reused, and a leftover shader would override the solid colors set
        // below.
        paint.setShader(null);
        if (i == 1) {
            paint.setColor(colorWithAlpha(0.95f, 16767872));
            drawEllipse(canvas, f2, paint, 0.58f * f, f2 * 0.2f, 58.0f, 58.0f);
        } else if (i != 2) {
            paint.setColor(colorWithAlpha(1.0f, 16772492));
            drawEllipse(canvas, f2, paint, f * 0.74f, f2 * 0.7f, 40.0f, 40.0f);
            paint.setColor(colorWithAlpha(0.92f, 16777215));
            for (Triple triple : (List<Triple>) blobs) {
                float floatValue = ((Number) triple.first).floatValue();
                float floatValue2 = ((Number) triple.second).floatValue();
                float floatValue3 = ((Number) triple.third).floatValue();
                float f3 = f * floatValue;
                float f4 = f2 * floatValue2;
                // The wide base ellipse is centred on the anchor, and two smaller puffs sit on it.
                // For the first entry, the base spans x 21 to 91 and its bottom is 136.4 - 12.6 =
                // 123.8 px above the bottom edge.
                drawEllipse(canvas, f2, paint, f3 - (floatValue3 / 2.0f), f4 - (0.18f * floatValue3), floatValue3, floatValue3 * 0.36f);
                drawEllipse(canvas, f2, paint, f3 - (floatValue3 * 0.28f), f4 - (floatValue3 * 0.05f), floatValue3 * 0.42f, floatValue3 * 0.36f);
                drawEllipse(canvas, f2, paint, f3 - (floatValue3 * 0.02f), f4 - (floatValue3 * 0.1f), floatValue3 * 0.34f, floatValue3 * 0.3f);
            }
        } else {
            // A fixed seed makes the dot field identical on every call. Each dot consumes four
            // values in a fixed order: x, a height between 66 and 220 px above the bottom, a
            // radius of 0.8 to 2.6, and an alpha of 0.45 to 1.
            RandomState randomState = new RandomState();
            randomState.seed = 7;
            for (int i4 = 0; i4 < 46; i4++) {
                float nextRandom = nextRandom(randomState) * f;
                float nextRandom2 = (nextRandom(randomState) * f2 * 0.7f) + (f2 * 0.3f);
                float nextRandom3 = (nextRandom(randomState) * 1.8f) + 0.8f;
                paint.setColor(colorWithAlpha((nextRandom(randomState) * 0.55f) + 0.45f, 16777215));
                drawEllipse(canvas, f2, paint, nextRandom - nextRandom3, nextRandom2 - nextRandom3, nextRandom3 * 2, nextRandom3 * 2);
            }
            paint.setColor(colorWithAlpha(1.0f, 16774609));
            drawEllipse(canvas, f2, paint, f * 0.68f, f2 * 0.62f, 44.0f, 44.0f);
            paint.setColor(colorWithAlpha(1.0f, 1121093));
            // This disc is shifted 14 px right and 10 px up and drawn over the first, hiding part
            // of it.
            drawEllipse(canvas, f2, paint, (f * 0.68f) + 14.0f, (f2 * 0.62f) + 10.0f, 42.0f, 42.0f);
        }
        paint.setColor(colorWithAlpha(1.0f, i2));
        Path path = new Path();
        path.moveTo(0.0f, f2);
        path.lineTo(0.0f, f2 * 0.8f);
        path.quadTo(f * 0.22f, 0.66f * f2, 0.45f * f, 0.84f * f2);
        path.quadTo(f * 0.75f, 0.98f * f2, f, 0.78f * f2);
        path.lineTo(f, f2);
        path.close();
        canvas.drawPath(path, paint);
        return createBitmap;
    }

    // Draws an oval whose y position is measured up from the bottom edge of the given height.
    public static final void drawEllipse(Canvas canvas, float f, Paint paint, float f2, float f3, float f4, float f5) {
        // f6 is the canvas y of the oval's bottom edge. With height 220, y 44 and size 58, the
        // rectangle runs from y 118 to 176.
        float f6 = f - f3;
        canvas.drawOval(new RectF(f2, f6 - f5, f4 + f2, f6), paint);
    }

    // Advances a linear congruential generator and returns a value in [0, 1].
    public static final float nextRandom(RandomState randomState) {
        // The int multiply wraps on overflow. The seed is updated in place, so successive calls
        // continue one sequence.
        randomState.seed = (randomState.seed * 1103515245) + 12345;
        // Keeps 16 bits starting at bit 8 and divides by 65535, so 65535 gives exactly 1.0.
        return ((randomState.seed >>> 8) & 65535) / 65535.0f;
    }

    public static int parseMode(String str) {
        // Hash is compared before equals. "evening" and "party" both give 1, "night" gives 2, any
        // other name gives 0, and null throws from hashCode.
        int hashCode = str.hashCode();
        if (hashCode == -1376511864 && str.equals("evening")) {
            return 1;
        }
        if (hashCode == 104817688 && str.equals("night")) {
            return 2;
        }
        if (hashCode == 106437350 && str.equals("party")) {
            return 1;
        }
        return 0;
    }
}

/*
 * Mutable label record whose key, font, color, tag and endAlpha are fixed. The constructor starts
 * offset at -1 and scale at 1, baseColor at (0, 0, 1) and velocity as a fresh S4.e.
 */
package app.ar;

import S4.b_2;

public final class LabelSpec {
    public float alpha;
    public float offset;
    public float startAlpha;
    public final M5.o_2 font;
    public b_2 baseColor;
    public b_2 targetColor;
    public final String key;
    public final Float endAlpha;
    public final b_2 color;
    public float tagValue;
    public S4.e velocity;
    public final String tag;
    public float scale;
    public b_2 anchor;

    public LabelSpec(String key, M5.o_2 font, b_2 color, String tag, Float endAlpha) {
        this.key = key;
        this.font = font;
        this.color = color;
        this.tag = tag;
        this.endAlpha = endAlpha;
        this.offset = -1.0f;
        // anchor and targetColor start as the same reference as color. Reassigning one of them
        // later leaves the others unchanged.
        this.anchor = color;
        this.velocity = new S4.e();
        this.scale = 1.0f;
        this.targetColor = color;
        this.baseColor = new b_2(0.0f, 0.0f, 1.0f);
    }
}

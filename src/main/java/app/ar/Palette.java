/*
 * Colours of the game view's effects: BUBBLE is the pale blue of the capture bubble's particles
 * (ARGB 230, 200, 240, 255, the colour onHit uses for a bubble hit).
 */
package app.ar;

import android.graphics.Color;

public final class Palette {
    public static final int BUBBLE = Color.argb(230, 200, 240, 255);

    private Palette() {
    }
}

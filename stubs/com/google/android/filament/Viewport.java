// Stand-in for Filament (not served by any registry; a native renderer): a view's rectangle in pixels.
package com.google.android.filament;

/** Lower-left corner and size, in pixels. */
public class Viewport {
    public int left;
    public int bottom;
    public int width;
    public int height;

    public Viewport(int left, int bottom, int width, int height) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Viewport(" + left + ", " + bottom + ", " + width + "x" + height + ")";
    }
}

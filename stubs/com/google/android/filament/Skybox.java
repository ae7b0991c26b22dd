// Stand-in for Filament (not served by any registry; a native renderer): a plain-colour skybox.
package com.google.android.filament;

/** Keeps its colour (linear r, g, b, a); nothing is drawn. */
public class Skybox {
    private final float[] color = new float[4];

    Skybox(float[] color) {
        System.arraycopy(color, 0, this.color, 0, 4);
    }

    public static class Builder {
        private final float[] color = {0f, 0f, 0f, 1f};

        public Builder color(float r, float g, float b, float a) {
            color[0] = r;
            color[1] = g;
            color[2] = b;
            color[3] = a;
            return this;
        }

        public Builder color(float[] rgba) {
            return color(rgba[0], rgba[1], rgba[2], rgba[3]);
        }

        public Skybox build(Engine engine) {
            return new Skybox(color);
        }
    }

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void setColor(float[] rgba) {
        setColor(rgba[0], rgba[1], rgba[2], rgba[3]);
    }

    /** A copy of r, g, b, a. */
    public float[] getColor() {
        return color.clone();
    }
}

// Stand-in for Filament (not served by any registry; a native renderer): colour-space tags and sRGB-to-linear conversion.
package com.google.android.filament;

public final class Colors {
    private Colors() {
    }

    /** How an RGB triple handed to the renderer is encoded. */
    public enum RgbType {
        SRGB,
        LINEAR
    }

    /** How an RGBA quadruple handed to the renderer is encoded. */
    public enum RgbaType {
        SRGB,
        LINEAR,
        PREMULTIPLIED_SRGB,
        PREMULTIPLIED_LINEAR
    }

    /** One sRGB-encoded channel in 0..1 to linear light. */
    static float srgbToLinear(float c) {
        return c <= 0.04045f ? c / 12.92f : (float) Math.pow((c + 0.055f) / 1.055f, 2.4f);
    }

    /** r, g, b in linear space; SRGB values are decoded, LINEAR values are returned as given. */
    public static float[] toLinear(RgbType type, float r, float g, float b) {
        if (type == RgbType.SRGB) {
            return new float[]{srgbToLinear(r), srgbToLinear(g), srgbToLinear(b)};
        }
        return new float[]{r, g, b};
    }

    /**
     * r, g, b, a with the colour channels in linear space; the SRGB kinds are decoded, alpha and
     * any premultiplication are left as given.
     */
    public static float[] toLinear(RgbaType type, float r, float g, float b, float a) {
        if (type == RgbaType.SRGB || type == RgbaType.PREMULTIPLIED_SRGB) {
            return new float[]{srgbToLinear(r), srgbToLinear(g), srgbToLinear(b), a};
        }
        return new float[]{r, g, b, a};
    }
}

// Stand-in for Filament (not served by any registry; a native renderer): how a texture is filtered and wrapped when sampled.
package com.google.android.filament;

/** Plain settings; not final so a project alias can extend it. Defaults: LINEAR, LINEAR, REPEAT. */
public class TextureSampler {
    public enum MinFilter {
        NEAREST,
        LINEAR,
        NEAREST_MIPMAP_NEAREST,
        LINEAR_MIPMAP_NEAREST,
        NEAREST_MIPMAP_LINEAR,
        LINEAR_MIPMAP_LINEAR
    }

    public enum MagFilter {
        NEAREST,
        LINEAR
    }

    public enum WrapMode {
        CLAMP_TO_EDGE,
        REPEAT,
        MIRRORED_REPEAT
    }

    private MinFilter minFilter = MinFilter.LINEAR;
    private MagFilter magFilter = MagFilter.LINEAR;
    private WrapMode wrapModeS = WrapMode.REPEAT;
    private WrapMode wrapModeT = WrapMode.REPEAT;
    private WrapMode wrapModeR = WrapMode.REPEAT;
    private float anisotropy = 1f;

    public TextureSampler() {
    }

    public TextureSampler(MinFilter minMag, MagFilter mag, WrapMode wrap) {
        this.minFilter = minMag;
        this.magFilter = mag;
        this.wrapModeS = wrap;
        this.wrapModeT = wrap;
        this.wrapModeR = wrap;
    }

    public MinFilter getMinFilter() {
        return minFilter;
    }

    public void setMinFilter(MinFilter filter) {
        this.minFilter = filter;
    }

    public MagFilter getMagFilter() {
        return magFilter;
    }

    public void setMagFilter(MagFilter filter) {
        this.magFilter = filter;
    }

    public WrapMode getWrapModeS() {
        return wrapModeS;
    }

    public void setWrapModeS(WrapMode mode) {
        this.wrapModeS = mode;
    }

    public WrapMode getWrapModeT() {
        return wrapModeT;
    }

    public void setWrapModeT(WrapMode mode) {
        this.wrapModeT = mode;
    }

    public WrapMode getWrapModeR() {
        return wrapModeR;
    }

    public void setWrapModeR(WrapMode mode) {
        this.wrapModeR = mode;
    }

    public float getAnisotropy() {
        return anisotropy;
    }

    /**
     * The value is kept exactly as given. Filament stores anisotropy as a power of two, so reading
     * it back there can give a rounded value.
     */
    public void setAnisotropy(float anisotropy) {
        this.anisotropy = anisotropy;
    }
}

// Stand-in for Filament (not served by any registry; a native renderer): a texture, kept as its size, level count, sampler kind and format.
package com.google.android.filament;

/** No pixels are stored; {@link Engine#destroyTexture(Texture)} marks it invalid. */
public class Texture {
    /** The kind of sampler the texture is read through. */
    public enum Sampler {
        SAMPLER_2D,
        SAMPLER_2D_ARRAY,
        SAMPLER_CUBEMAP,
        SAMPLER_EXTERNAL,
        SAMPLER_3D
    }

    /** How texels are stored on the GPU (a subset). */
    public enum InternalFormat {
        R8,
        RG8,
        RGB8,
        SRGB8,
        RGBA8,
        SRGB8_A8,
        RGB16F,
        RGBA16F,
        RGBA32F,
        DEPTH24,
        DEPTH32F
    }

    /** Channel layout of pixel data handed to a texture. */
    public enum Format {
        R,
        R_INTEGER,
        RG,
        RG_INTEGER,
        RGB,
        RGB_INTEGER,
        RGBA,
        RGBA_INTEGER,
        DEPTH_COMPONENT,
        ALPHA
    }

    private final int width;
    private final int height;
    private final int depth;
    private final int levels;
    private final Sampler target;
    private final InternalFormat format;
    boolean destroyed;

    Texture(int width, int height, int depth, int levels, Sampler target, InternalFormat format) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.levels = levels;
        this.target = target;
        this.format = format;
    }

    public static class Builder {
        private int width = 1;
        private int height = 1;
        private int depth = 1;
        private int levels = 1;
        private Sampler sampler = Sampler.SAMPLER_2D;
        private InternalFormat format = InternalFormat.RGBA8;

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder depth(int depth) {
            this.depth = depth;
            return this;
        }

        public Builder levels(int levels) {
            this.levels = levels;
            return this;
        }

        public Builder sampler(Sampler target) {
            this.sampler = target;
            return this;
        }

        public Builder format(InternalFormat format) {
            this.format = format;
            return this;
        }

        public Texture build(Engine engine) {
            if (width < 1 || height < 1 || depth < 1 || levels < 1) {
                throw new IllegalStateException("texture size and levels must be at least 1");
            }
            return new Texture(width, height, depth, levels, sampler, format);
        }
    }

    /** Width of the given mip level, halved per level and never below 1. */
    public int getWidth(int level) {
        return Math.max(1, width >> level);
    }

    public int getHeight(int level) {
        return Math.max(1, height >> level);
    }

    public int getDepth(int level) {
        return Math.max(1, depth >> level);
    }

    public int getLevels() {
        return levels;
    }

    public Sampler getTarget() {
        return target;
    }

    public InternalFormat getFormat() {
        return format;
    }
}

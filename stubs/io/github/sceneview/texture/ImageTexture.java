// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ImageTexture, the builder of a Filament texture from a bitmap.
package io.github.sceneview.texture;

import android.graphics.Bitmap;

import com.google.android.filament.Texture;

/**
 * Only the bitmap's size reaches the texture (the Filament stand-in stores no pixels). The static
 * setBitmap and a(builder, bitmap) are the callers' names for Builder.bitmap.
 */
public final class ImageTexture {
    private ImageTexture() {
    }

    public static class Builder extends Texture.Builder {
        private Bitmap bitmap;

        public Builder() {
            sampler(Texture.Sampler.SAMPLER_2D);
            format(Texture.InternalFormat.SRGB8_A8);
        }

        /** Sizes the texture after the bitmap. */
        public Builder bitmap(Bitmap bitmap) {
            if (bitmap == null) {
                throw new IllegalArgumentException("bitmap must not be null");
            }
            this.bitmap = bitmap;
            width(bitmap.getWidth());
            height(bitmap.getHeight());
            return this;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public static Builder setBitmap(Builder builder, Bitmap bitmap) {
            return builder.bitmap(bitmap);
        }

        public static Builder a(Builder builder, Bitmap bitmap) {
            return builder.bitmap(bitmap);
        }
    }
}

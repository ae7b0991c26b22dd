// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ImageNode, a plane node textured with a bitmap.
package io.github.sceneview.node;

import android.graphics.Bitmap;

import com.google.android.filament.Texture;

import math3d.Vector3;

import io.github.sceneview.loaders.MaterialLoader;
import io.github.sceneview.texture.ImageTexture;

/**
 * The bitmap becomes a texture (its size only; no pixels are uploaded) on a texture material
 * instance from the loader. A null size takes the bitmap's aspect with the longer side 1; a null
 * center or normal the plane defaults. The int last argument is Kotlin's default-argument mask as
 * the callers pass it: bit i set gives parameter i its default (size 2, center 3, normal 4).
 */
public class ImageNode extends PlaneNode {
    private final MaterialLoader materialLoader;
    private final Bitmap bitmap;
    private final Texture texture;

    public ImageNode(MaterialLoader materialLoader, Bitmap bitmap, Vector3 size, Vector3 center, Vector3 normal, int defaults) {
        this(materialLoader, bitmap, textureOf(materialLoader, bitmap), (defaults & 4) != 0 ? null : size,
                (defaults & 8) != 0 ? null : center, (defaults & 16) != 0 ? null : normal);
    }

    public ImageNode(MaterialLoader materialLoader, Bitmap bitmap) {
        this(materialLoader, bitmap, null, null, null, 0);
    }

    private ImageNode(MaterialLoader materialLoader, Bitmap bitmap, Texture texture, Vector3 size, Vector3 center, Vector3 normal) {
        super(materialLoader.getEngine(), size != null ? size : sizeOf(bitmap), center, normal, null,
                materialLoader.createTextureInstance(texture, !bitmap.hasAlpha(), 0f, 0.4f));
        this.materialLoader = materialLoader;
        this.bitmap = bitmap;
        this.texture = texture;
    }

    private static Texture textureOf(MaterialLoader materialLoader, Bitmap bitmap) {
        if (bitmap == null) {
            throw new IllegalArgumentException("an image node needs a bitmap");
        }
        return new ImageTexture.Builder().bitmap(bitmap).build(materialLoader.getEngine());
    }

    private static Vector3 sizeOf(Bitmap bitmap) {
        float w = Math.max(1, bitmap.getWidth());
        float h = Math.max(1, bitmap.getHeight());
        return w >= h ? new Vector3(1f, h / w, 0f) : new Vector3(w / h, 1f, 0f);
    }

    public MaterialLoader getMaterialLoader() {
        return materialLoader;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Texture getTexture() {
        return texture;
    }
}

/*
 * A sprite PetRenderer draws particles and thought bubbles with: the uploaded texture, the unlit
 * material instance bound to it, and its aspect (width over height). Persistent sprites are cached
 * by name and freed only by dispose; the others count the particles and bubbles using them
 * (refCount), and the last one frees the sprite.
 */
package app.ar;

import com.google.android.filament.MaterialInstance;
import com.google.android.filament.Texture;

public final class SpriteAsset {
    public final Texture texture;
    public final MaterialInstance material;
    public final float aspect;
    public final boolean persistent;
    public int refCount;

    public SpriteAsset(Texture texture, MaterialInstance material, float aspect, boolean persistent) {
        this.texture = texture;
        this.material = material;
        this.aspect = aspect;
        this.persistent = persistent;
    }
}

/*
 * Sets up a sprite whose horizontal velocity mixes a direction vector with its rotated copy. The
 * mix is weighted by scale and multiplied by spread. The rise is random and multiplied by
 * strength. The direction's y component is not used, and the method returns Q5.n_2.a.
 */
package app.ar;

import app.camera.util.Easings;
import math3d.Vector3;

/**
 * Spawn configuration for a sprite whose horizontal velocity is derived
 * from a direction vector.
 */
public final class SpriteOffsetInit implements e6.l_2 {
    public final Vector3 direction;
    public final float scale;

    public final float spread;
    public final float strength;

    /**
     * The argument order is scale, spread, strength, direction.
     */
    public SpriteOffsetInit(float f, float f2, float f3, Vector3 vector3) {
        this.direction = vector3;
        this.scale = f;
        this.spread = f2;
        this.strength = f3;
    }

    @Override
    public final Object a(Object obj) {
        SpriteParticle addSprite = (SpriteParticle) obj;
        f6.i_2.e("$this$addSprite", addSprite);
        Vector3 direction = this.direction;
        float dirX = direction.a;
        float dirZ = direction.c;
        float vy = Easings.randomInRange(0.2F, 0.5F);
        // For example, direction (1, _, 0) with scale 1 and spread 2 gives vx = (0 + 1) × 2 = 2
        // and vz = (0 − 1) × 2 = −2.
        float vz = (dirZ - direction.a * scale) * spread;
        addSprite.velocity = new Vector3((dirZ * scale + dirX) * spread, vy * strength, vz);
        // alpha is 6 × strength, so strength 0 gives an invisible, motionless-rising sprite.
        addSprite.alpha = strength * 6.0F;
        addSprite.mode = 2;
        addSprite.fadeIn = 0.004F;
        addSprite.endSize = 0.06F;
        addSprite.bounce = 0.15F;
        return Q5.n_2.a;
    }
}

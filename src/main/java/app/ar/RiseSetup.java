/*
 * Fills a freshly created SpriteParticle with randomised spawn parameters for one of six presets.
 * The particle is passed in as obj, and every branch returns Q5.n_2.a. scale multiplies the
 * velocity and fade values, while index, times a per-preset factor, becomes spread. Each preset
 * writes only some fields. Any field a branch leaves alone keeps whatever value the particle
 * already had.
 */
package app.ar;

import app.camera.util.Easings;
import math3d.Vector3;

/**
 * Configurable spawn effects for sprite particles, one variant per mode.
 */
public final class RiseSetup implements e6.l_2 {
    /**
     * Values 0 to 4 pick a preset. Any other value uses the default branch.
     */
    public final int mode;

    /**
     * Multiplies the velocity components and, in most presets, fade. With scale 0 every scaled
     * velocity is zero.
     */
    public final float scale;
    /**
     * Turned into spread by a per-preset factor. For example, index 5 gives spread 1.0 in mode 0
     * and 0.5 in mode 1.
     */
    public final int index;

    /**
     * The argument order is index, mode, scale, which differs from the field order.
     */
    public RiseSetup(int i, int i1, float f) {
        mode = i1;
        scale = f;
        index = i;
    }

    @Override
    public final Object a(Object obj) {
        switch (mode) {
            case 0:
                {
                    SpriteParticle addSprite = (SpriteParticle) obj;
                    f6.i_2.e("$this$addSprite", addSprite);
                    // Mode 0 rises straight up. With scale 2, the vertical speed falls between 0.5
                    // and 0.8.
                    addSprite.velocity = new Vector3(0.0F, Easings.randomInRange(0.25F, 0.4F) * scale, 0.0F);
                    addSprite.fade = scale * 0.05F;
                    addSprite.friction = Easings.randomInRange(0.6F, 1.0F);
                    // windX is drawn from 0 to 6.28 (about 2π), giving each particle its own
                    // random phase. Every preset here does the same.
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    addSprite.startSize = 2.2F;
                    addSprite.spread = index * 0.2F;
                    addSprite.radius = Easings.randomInRange(-1.0F, 1.0F);
                    addSprite.bounce = 0.5F;
                    return Q5.n_2.a;
                }
            case 1:
                {
                    SpriteParticle addSprite = (SpriteParticle) obj;
                    f6.i_2.e("$this$addSprite", addSprite);
                    // Mode 1 adds a small symmetric sideways drift. With scale 1, vx lies in ±0.06
                    // while vy lies between 0.45 and 0.7.
                    float vx = Easings.randomInRange(-0.06F, 0.06F) * scale;
                    float vy = Easings.randomInRange(0.45F, 0.7F) * scale;
                    addSprite.velocity = new Vector3(vx, vy, 0.0F);
                    addSprite.fade = scale * 0.04F;
                    addSprite.friction = Easings.randomInRange(1.2F, 1.8F);
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    addSprite.spread = index * 0.1F;
                    return Q5.n_2.a;
                }
            case 2:
                {
                    SpriteParticle addSprite = (SpriteParticle) obj;
                    f6.i_2.e("$this$addSprite", addSprite);
                    float vx = Easings.randomInRange(-0.08F, 0.08F) * scale;
                    float vy = Easings.randomInRange(0.5F, 0.8F) * scale;
                    // Mode 2 is the only preset with a random depth component, and it is never
                    // negative.
                    float vz = Easings.randomInRange(0.0F, 0.1F) * scale;
                    addSprite.velocity = new Vector3(vx, vy, vz);
                    addSprite.fade = scale * 0.06F;
                    addSprite.friction = Easings.randomInRange(1.2F, 1.8F);
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    addSprite.spread = index * 0.08F;
                    addSprite.radius = Easings.randomInRange(-0.3F, 0.3F);
                    return Q5.n_2.a;
                }
            case 3:
                {
                    SpriteParticle addSprite = (SpriteParticle) obj;
                    f6.i_2.e("$this$addSprite", addSprite);
                    // Mode 3 rises more slowly than mode 0 and uses a smaller startSize and
                    // bounce.
                    addSprite.velocity = new Vector3(0.0F, Easings.randomInRange(0.18F, 0.35F) * scale, 0.0F);
                    addSprite.fade = scale * 0.05F;
                    addSprite.friction = Easings.randomInRange(0.8F, 1.4F);
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    addSprite.spread = index * 0.06F;
                    addSprite.startSize = 1.25F;
                    addSprite.bounce = 0.12F;
                    return Q5.n_2.a;
                }
            case 4:
                {
                    SpriteParticle addSprite = (SpriteParticle) obj;
                    f6.i_2.e("$this$addSprite", addSprite);
                    float vx = Easings.randomInRange(-0.25F, 0.25F) * scale;
                    float vy = Easings.randomInRange(0.45F, 0.65F) * scale;
                    // In mode 4 the depth speed is fixed at 0.05 × scale rather than random.
                    // Friction is fixed at 1.0 and jitter is random within ±0.6.
                    addSprite.velocity = new Vector3(vx, vy, scale * 0.05F);
                    addSprite.fade = scale * 0.08F;
                    addSprite.friction = 1.0F;
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    addSprite.spread = index * 0.18F;
                    addSprite.radius = Easings.randomInRange(-0.3F, 0.3F);
                    addSprite.jitter = Easings.randomInRange(-0.6F, 0.6F);
                    return Q5.n_2.a;
                }
            default:
                {
                    SpriteParticle addSprite = (SpriteParticle) obj;
                    f6.i_2.e("$this$addSprite", addSprite);
                    // The default preset rises at a fixed 0.1 × scale. It sets fadeOut instead of
                    // fade and leaves friction unset.
                    addSprite.velocity = new Vector3(0.0F, scale * 0.1F, 0.0F);
                    addSprite.fadeOut = 0.3F;
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    addSprite.spread = index * 0.05F;
                    addSprite.jitter = Easings.randomInRange(-2.0F, 2.0F);
                    return Q5.n_2.a;
                }
        }
    }
}

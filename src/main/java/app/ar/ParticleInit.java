/*
 * Sets up spawn values for the generic particle system. Mode 0 gives a glowing, randomly coloured,
 * unscaled particle. Any other mode sets a random radius and size change. count, times a per-mode
 * factor, becomes spread. The particle arrives as obj, and both branches return Q5.n_2.a.
 */
package app.ar;

import app.camera.util.Easings;
import math3d.Vector3;

/**
 * Configurable spawn effects for the generic particle system.
 */
public final class ParticleInit implements e6.l_2 {
    public final int mode;
    public final int count;

    /**
     * The argument order is count, then mode.
     */
    public ParticleInit(int i, int i1) {
        mode = i1;
        count = i;
    }

    @Override
    public final Object a(Object obj) {
        SpriteParticle particle = (SpriteParticle) obj;
        switch (mode) {
            case 0:
                {
                    f6.i_2.e("$this$addSolid", particle);
                    // This velocity is not scaled. It is symmetric within ±0.25 horizontally and
                    // never points downward.
                    float vx = Easings.randomInRange(-0.25F, 0.25F);
                    float vy = Easings.randomInRange(0.0F, 0.35F);
                    float vz = Easings.randomInRange(-0.25F, 0.25F);
                    particle.velocity = new Vector3(vx, vy, vz);
                    particle.alpha = 1.6F;
                    particle.size = 1.8F;
                    particle.mode = 3;
                    particle.fadeIn = 0.003F;
                    // The colour is a random unit vector, brightness is 5 to 10, and the end
                    // colour is fixed at (1, 1, 0.4).
                    particle.color = Easings.randomUnitVector();
                    particle.brightness = Easings.randomInRange(5.0F, 10.0F);
                    // For example, count 10 gives spread 0.3 here and 1.2 in the other branch.
                    particle.spread = count * 0.03F;
                    particle.bounce = 0.4F;
                    particle.endColor = new Vector3(1.0F, 1.0F, 0.4F);
                    return Q5.n_2.a;
                }
            default:
                {
                    f6.i_2.e("$this$addSprite", particle);
                    particle.radius = Easings.randomInRange(0.0F, 6.2831855F);
                    particle.endSize = 0.2F;
                    particle.bounce = 0.45F;
                    particle.spread = count * 0.12F;
                    return Q5.n_2.a;
                }
        }
    }
}

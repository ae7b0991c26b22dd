/*
 * Configures solid or sprite particles for one of three presets, scaled by scale. Mode 0 sets
 * count, tilt, a random-direction wobble and spin. Modes 1 and other values set velocity and
 * sizes. The particle comes in as obj, and every branch returns Q5.n_2.a.
 */
package app.ar;

import app.camera.util.Easings;
import math3d.Vector3;

/**
 * Configurable spawn effects for solid/special sprite particles.
 */
public final class SolidSpriteInit implements e6.l_2 {
    public final int mode;
    public final float scale;

    /**
     * The argument order is scale, then mode.
     */
    public SolidSpriteInit(float f, int i) {
        mode = i;
        scale = f;
    }

    @Override
    public final Object a(Object obj) {
        SpriteParticle particle = (SpriteParticle) obj;
        switch (mode) {
            case 0:
                {
                    f6.i_2.e("$this$addSolid", particle);
                    particle.count = 2;
                    // Both tilt and spinRate scale linearly. With scale 0, neither tilts nor
                    // spins.
                    particle.tilt = Easings.randomInRange(0.18F, 0.3F) * scale;
                    // Random spin direction
                    float sign = random.RandomSource.DEFAULT.generator().nextBoolean() ? 1.0F : -1.0F;
                    // The magnitude is 2.5 to 4 and the random sign picks the direction, so
                    // results look like 3.1 or −3.1.
                    particle.wobble = Easings.randomInRange(2.5F, 4.0F) * sign;
                    // drag receives a random value from 0 to 6.28, the same range used for windX.
                    particle.orbitAngle = Easings.randomInRange(0.0F, 6.28F);
                    particle.spinRate = Easings.randomInRange(0.08F, 0.2F) * scale;
                    particle.windX = Easings.randomInRange(0.0F, 6.28F);
                    particle.endSize = 0.2F;
                    particle.bounce = 0.25F;
                    return Q5.n_2.a;
                }
            case 1:
                {
                    f6.i_2.e("$this$addSprite", particle);
                    // Mode 1 rises slowly at 0.04 × scale. Its size goes from 1.3 down to 0.12,
                    // and it sets no fade or friction.
                    particle.velocity = new Vector3(0.0F, scale * 0.04F, 0.0F);
                    particle.startSize = 1.3F;
                    particle.radius = Easings.randomInRange(-1.0F, 1.0F);
                    particle.endSize = 0.12F;
                    particle.bounce = 0.3F;
                    return Q5.n_2.a;
                }
            default:
                {
                    f6.i_2.e("$this$addSprite", particle);
                    // Other modes drift sideways by ±0.05 on both horizontal axes and rise at 0.25
                    // to 0.4, all times scale.
                    float vx = Easings.randomInRange(-0.05F, 0.05F) * scale;
                    float vy = Easings.randomInRange(0.25F, 0.4F) * scale;
                    float vz = Easings.randomInRange(-0.05F, 0.05F) * scale;
                    particle.velocity = new Vector3(vx, vy, vz);
                    particle.fade = scale * 0.03F;
                    particle.friction = Easings.randomInRange(1.0F, 1.6F);
                    particle.windX = Easings.randomInRange(0.0F, 6.28F);
                    particle.startSize = 1.2F;
                    particle.bounce = 0.1F;
                    return Q5.n_2.a;
                }
        }
    }
}

/*
 * Sets up trail particles for one of three presets, driven by an angle and a scale. Mode 0 uses
 * the angle only as spread. The other modes treat it as a horizontal direction in radians. The
 * particle arrives as obj, and the method always returns Q5.n_2.a.
 */
package app.ar;

import app.camera.util.Easings;
import math3d.Vector3;

/**
 * Configurable spawn effects for trail sprite particles.
 */
public final class SwirlSetup implements e6.l_2 {
    public final int mode;
    public final float angle;
    public final float scale;

    /**
     * The argument order is mode, angle, scale.
     */
    public SwirlSetup(int i, float f, float f1) {
        mode = i;
        angle = f;
        scale = f1;
    }

    @Override
    public final Object a(Object obj) {
        SpriteParticle addSprite = (SpriteParticle) obj;
        switch (mode) {
            case 0:
                {
                    f6.i_2.e("$this$addSprite", addSprite);
                    // In mode 0 the angle is stored directly as spread. The velocity keeps the
                    // fixed ratio 0.12 : 0.32 : 0.04, all multiplied by scale.
                    addSprite.spread = angle;
                    addSprite.velocity = new Vector3(0.12F * scale, 0.32F * scale, 0.04F * scale);
                    addSprite.startSize = 2.2F;
                    addSprite.fade = scale * 0.03F;
                    addSprite.friction = 0.8F;
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    addSprite.radius = -0.3F;
                    addSprite.jitter = Easings.randomInRange(-0.2F, 0.2F);
                    addSprite.bounce = 0.45F;
                    return Q5.n_2.a;
                }
            case 1:
                {
                    f6.i_2.e("$this$addSprite", addSprite);
                    // The horizontal velocity points along angle with length 0.8 × scale. For
                    // example, angle 0 and scale 1 give vx 0.8 and vz 0, while angle π/2 gives vx
                    // near 0 and vz 0.8.
                    double d = angle;
                    float vx = (float) Math.cos(d) * 0.8F * scale;
                    float vy = Easings.randomInRange(1.2F, 1.6F) * scale;
                    float vz = (float) Math.sin(d) * 0.8F * scale;
                    addSprite.velocity = new Vector3(vx, vy, vz);
                    // alpha grows with scale, so scale 0.5 gives alpha 1.5.
                    addSprite.alpha = scale * 3.0F;
                    addSprite.size = 0.6F;
                    addSprite.jitter = Easings.randomInRange(-3.0F, 3.0F);
                    addSprite.fadeOut = 0.12F;
                    addSprite.windX = Easings.randomInRange(0.0F, 6.28F);
                    return Q5.n_2.a;
                }
            default:
                {
                    f6.i_2.e("$this$addSprite", addSprite);
                    double d = angle;
                    // Same direction scheme as mode 1, but slower horizontally (0.35 × scale) and
                    // with a much weaker rise.
                    float vx = (float) Math.cos(d) * 0.35F * scale;
                    float vy = Easings.randomInRange(0.1F, 0.3F) * scale;
                    float vz = (float) Math.sin(d) * 0.35F * scale;
                    addSprite.velocity = new Vector3(vx, vy, vz);
                    addSprite.size = 3.0F;
                    // Starts at size 1.8 and ends at 0.08.
                    addSprite.startSize = 1.8F;
                    addSprite.endSize = 0.08F;
                    addSprite.bounce = 0.3F;
                    addSprite.radius = Easings.randomInRange(-1.0F, 1.0F);
                    return Q5.n_2.a;
                }
        }
    }
}

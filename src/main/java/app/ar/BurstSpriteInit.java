/*
 * Sets up one burst sprite. It gets the origin as its velocity, alpha at 6 times scale and mode 1.
 * It also gets a color from randomUnitVector and a brightness from randomInRange(-6, 6).
 */
package app.ar;

import app.camera.util.Easings;

import e6.l_2;

import f6.i_2;

import Q5.n_2;

import math3d.Vector3;

public final class BurstSpriteInit implements l_2 {
    public final float scale;
    public final float yOffset;
    public final int index;
    public final Vector3 origin;

    @Override
    public final Object a(Object obj) {
        SpriteParticle spriteParticle = (SpriteParticle) obj;
        i_2.e("<this>", spriteParticle);
        // Every sprite built from this initializer gets the same origin reference as its velocity.
        spriteParticle.velocity = this.origin;
        spriteParticle.alpha = this.scale * 6.0f;
        spriteParticle.mode = 1;
        // fadeIn takes the yOffset argument directly, while the fountain and trail initializers
        // use fixed values.
        spriteParticle.fadeIn = this.yOffset;
        spriteParticle.color = Easings.randomUnitVector();
        spriteParticle.brightness = Easings.randomInRange(-6.0f, 6.0f);
        // Spread steps by 0.02 per index.
        spriteParticle.spread = this.index * 0.02f;
        return n_2.a;
    }

    public BurstSpriteInit(Vector3 origin, float scale, float yOffset, int index) {
        this.origin = origin;
        this.scale = scale;
        this.yOffset = yOffset;
        this.index = index;
    }
}

/*
 * Sets up one trail sprite. It gets the origin as its velocity and alpha at 5 times scale. It also
 * gets mode 3, a color from randomUnitVector, a brightness from randomInRange(6, 12) and fixed
 * size, fade and bounce.
 */
package app.ar;

import app.camera.util.Easings;

import e6.l_2;

import f6.i_2;

import Q5.n_2;

import math3d.Vector3;

public final class TrailSpriteInit implements l_2 {
    public final int index;
    public final float scale;
    public final Vector3 origin;

    @Override
    public final Object a(Object obj) {
        SpriteParticle spriteParticle = (SpriteParticle) obj;
        i_2.e("<this>", spriteParticle);
        // The same b_2 reference is assigned to every sprite this initializer builds, so those
        // sprites share one velocity object.
        spriteParticle.velocity = this.origin;
        spriteParticle.alpha = this.scale * 5.0f;
        spriteParticle.size = 1.6f;
        spriteParticle.mode = 3;
        spriteParticle.fadeIn = 0.004f;
        spriteParticle.color = Easings.randomUnitVector();
        spriteParticle.brightness = Easings.randomInRange(6.0f, 12.0f);
        // Spread steps by 0.01 per index, so index 10 gives 0.1.
        spriteParticle.spread = this.index * 0.01f;
        spriteParticle.bounce = 0.3f;
        return n_2.a;
    }

    public TrailSpriteInit(Vector3 origin, float scale, int index) {
        this.origin = origin;
        this.scale = scale;
        this.index = index;
    }
}

/*
 * Sets up one fountain sprite. Its velocity points outward along angle, scaled by radius
 * horizontally and by height times a factor from randomInRange(0.8, 1.4) vertically. alpha, mode,
 * fade, spread, end size and bounce then get their values.
 */
package app.ar;

import app.camera.util.Easings;

import e6.l_2;

import f6.i_2;

import Q5.n_2;

import math3d.Vector3;

public final class FountainSpriteInit implements l_2 {
    public final float angle;
    public final int index;
    public final float radius;
    public final float height;

    @Override
    public final Object a(Object obj) {
        SpriteParticle spriteParticle = (SpriteParticle) obj;
        i_2.e("$this$addSprite", spriteParticle);
        // Example: angle 0 and radius 2 give x = 2 and z = 0, with y equal to height times the
        // random factor.
        spriteParticle.velocity = new Vector3((float) Math.cos(this.angle) * this.radius, this.height * Easings.randomInRange(0.8f, 1.4f), (float) Math.sin(this.angle) * this.radius);
        spriteParticle.alpha = this.height * 6.0f;
        spriteParticle.mode = 2;
        spriteParticle.fadeIn = 0.005f;
        // Spread grows by 0.02 per index, so sprite 5 gets 0.1.
        spriteParticle.spread = this.index * 0.02f;
        spriteParticle.endSize = 0.08f;
        spriteParticle.bounce = 0.15f;
        return n_2.a;
    }

    public FountainSpriteInit(int index, float angle, float radius, float height) {
        this.angle = angle;
        this.radius = radius;
        this.height = height;
        this.index = index;
    }
}

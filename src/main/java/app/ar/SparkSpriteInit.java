/*
 * Sets up one spark sprite. Its horizontal velocity is 0.55 of radius along angle, and its upward
 * part is a random factor times radius. It also gets fixed sizes and bounce, plus random radius
 * and jitter values.
 */
package app.ar;

import app.camera.util.Easings;

import e6.l_2;

import f6.i_2;

import Q5.n_2;

import math3d.Vector3;

public final class SparkSpriteInit implements l_2 {
    public final float angle;
    public final int index;
    public final float radius;

    @Override
    public final Object a(Object obj) {
        SpriteParticle spriteParticle = (SpriteParticle) obj;
        i_2.e("$this$addSprite", spriteParticle);
        // Example: angle π/2 and radius 1 give x ≈ 0, z = 0.55 and a y from randomInRange(0.1,
        // 0.45).
        spriteParticle.velocity = new Vector3((float) Math.cos(this.angle) * 0.55f * this.radius, Easings.randomInRange(0.1f, 0.45f) * this.radius, (float) Math.sin(this.angle) * 0.55f * this.radius);
        spriteParticle.size = 2.6f;
        spriteParticle.startSize = 1.6f;
        spriteParticle.endSize = 0.1f;
        spriteParticle.bounce = 0.35f;
        spriteParticle.radius = Easings.randomInRange(-1.0f, 1.0f);
        spriteParticle.jitter = Easings.randomInRange(-1.5f, 1.5f);
        // Spread steps by 0.012 per index, smaller than the 0.02 step the fountain initializer
        // uses.
        spriteParticle.spread = this.index * 0.012f;
        return n_2.a;
    }

    public SparkSpriteInit(int index, float angle, float radius) {
        this.angle = angle;
        this.radius = radius;
        this.index = index;
    }
}

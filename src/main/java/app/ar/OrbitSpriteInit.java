/*
 * Sets up one orbit sprite whose horizontal velocity lies on a circle of the given radius at
 * phase, with a vertical part of height times radius. It also gets a fixed size and fadeOut, and
 * random jitter and windX.
 */
package app.ar;

import app.camera.util.Easings;

import e6.l_2;

import f6.i_2;

import Q5.n_2;

import math3d.Vector3;

public final class OrbitSpriteInit implements l_2 {
    public final float height;
    public final float phase;
    public final float radius;

    @Override
    public final Object a(Object obj) {
        SpriteParticle spriteParticle = (SpriteParticle) obj;
        i_2.e("$this$addSprite", spriteParticle);
        float phase = this.phase;
        float radius = this.radius;
        // Example: phase 0, radius 0.5 and height 2 give velocity (0.5, 1.0, 0).
        spriteParticle.velocity = new Vector3((float) Math.cos(phase) * radius, this.height * radius, (float) Math.sin(phase) * radius);
        spriteParticle.size = 2.2f;
        spriteParticle.jitter = Easings.randomInRange(-3.0f, 3.0f);
        spriteParticle.fadeOut = 0.1f;
        // windX is drawn from randomInRange(0, 6.28), about one full turn in radians.
        spriteParticle.windX = Easings.randomInRange(0.0f, 6.28f);
        return n_2.a;
    }

    public OrbitSpriteInit(float phase, float radius, float height) {
        this.phase = phase;
        this.radius = radius;
        this.height = height;
    }
}

/*
 * Mutable per-sprite record that the sprite initializers fill in. Mesh, variant and base size are
 * fixed at construction. All motion, size, fade and color fields may change afterwards.
 */
package app.ar;

import S4.b_2;

public final class SpriteParticle {
    public int frameCount;
    public float startTime;
    public float endTime;
    public float fadeTime;
    public float intensity;
    public Path2 path;
    public float alpha;
    public float size;
    public float age;
    public float spread;
    public float rotation;
    public float windX;
    public float radius;
    public float jitter;
    public float spinAngle;
    public float brightness;
    public int mode;
    public float fadeIn;
    public float fadeOut;
    public final M5.e mesh;
    public final int variant;
    public final float baseSize;
    public b_2 position;
    public b_2 velocity;
    public float opacity;
    public float drag;
    public float startSize;
    public float endSize;
    public float bounce;
    public float sizeScale;
    public b_2 color;
    public b_2 scale;

    public SpriteParticle(M5.e mesh, int variant, float baseSize) {
        this.mesh = mesh;
        this.variant = variant;
        this.baseSize = baseSize;
        // Each sprite gets its own position and velocity objects. The trail and burst initializers
        // later replace velocity with a shared reference.
        this.position = new b_2(7, 0.0f, 0.0f, 0.0f);
        this.velocity = new b_2(7, 0.0f, 0.0f, 0.0f);
        // Defaults are full opacity, drag 0.1, size shrinking from 1.0 to 0.15, bounce 0.25 and a
        // sizeScale of 1. Fields not set here, such as mode and alpha, start at zero.
        this.opacity = 1.0f;
        this.drag = 0.1f;
        this.startSize = 1.0f;
        this.endSize = 0.15f;
        this.bounce = 0.25f;
        this.sizeScale = 1.0f;
        this.color = new b_2(0.0f, 1.0f, 0.0f);
        this.scale = new b_2(1.0f, 1.0f, 1.0f);
    }
}

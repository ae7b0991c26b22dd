/*
 * Mutable per-sprite record that the sprite initializers fill in. Mesh, variant and base size are
 * fixed at construction. All motion, size, fade and color fields may change afterwards.
 */
package app.ar;

import math3d.Vector3;

public final class SpriteParticle {
    public int count;
    public float fade;
    public float friction;
    public float tilt;
    public float wobble;
    public SpriteAsset sprite;
    public float alpha;
    public float size;
    public float age;
    public float spread;
    public float spinRate;
    public float windX;
    public float radius;
    public float jitter;
    public float axisAngle;
    public float brightness;
    public int mode;
    public float fadeIn;
    public float fadeOut;
    public final io.github.sceneview.node.MeshNode node;
    public final int variant;
    public final float baseSize;
    public Vector3 position;
    public Vector3 velocity;
    public float lifetime;
    public float orbitAngle;
    public float startSize;
    public float endSize;
    public float bounce;
    public float sizeScale;
    public Vector3 color;
    public Vector3 endColor;

    public SpriteParticle(io.github.sceneview.node.MeshNode node, int variant, float baseSize) {
        this.node = node;
        this.variant = variant;
        this.baseSize = baseSize;
        // Each sprite gets its own position and velocity objects. The trail and burst initializers
        // later replace velocity with a shared reference.
        this.position = new Vector3(7, 0.0f, 0.0f, 0.0f);
        this.velocity = new Vector3(7, 0.0f, 0.0f, 0.0f);
        // Defaults are full opacity, drag 0.1, size shrinking from 1.0 to 0.15, bounce 0.25 and a
        // sizeScale of 1. Fields not set here, such as mode and alpha, start at zero.
        this.lifetime = 1.0f;
        this.orbitAngle = 0.1f;
        this.startSize = 1.0f;
        this.endSize = 0.15f;
        this.bounce = 0.25f;
        this.sizeScale = 1.0f;
        this.color = new Vector3(0.0f, 1.0f, 0.0f);
        this.endColor = new Vector3(1.0f, 1.0f, 1.0f);
    }
}

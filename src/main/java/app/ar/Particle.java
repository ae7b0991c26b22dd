/*
 * One burst particle of spawnParticles: its sphere node, velocity (m/s), remaining life (s) and
 * size (m).
 */
package app.ar;

import io.github.sceneview.node.SphereNode;

public final class Particle {
    public final SphereNode node;
    public Vec3 velocity;
    public float life;
    public final float size;

    public Particle(SphereNode node, Vec3 velocity, float life, float size) {
        this.node = node;
        this.velocity = velocity;
        this.life = life;
        this.size = size;
    }
}

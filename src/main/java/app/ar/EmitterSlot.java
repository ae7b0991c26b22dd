/*
 * Pairs a ParticleState with fixed start and end sizes. speed is the only mutable field and starts
 * at 0.
 */
package app.ar;

public final class EmitterSlot {
    public final ParticleState particle;
    public final float startSize;
    public final float endSize;
    public float elapsed;

    public EmitterSlot(ParticleState particle, float startSize, float endSize) {
        this.particle = particle;
        this.startSize = startSize;
        this.endSize = endSize;
    }
}

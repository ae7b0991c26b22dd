/*
 * Mutable scale record with final tag, endSize and startSize. The constructor sets active to true
 * and leaves value, velocity, target, elapsed, brightness and count at zero.
 */
package app.ar;

public final class ScaleState {
    public final float endSize;
    public float brightness;
    public boolean active;
    public final float tag;
    public int count;
    public final float startSize;
    public float value;
    public float velocity;
    public float target;
    public float elapsed;

    public ScaleState(float tag, float endSize, float startSize) {
        this.tag = tag;
        this.endSize = endSize;
        this.startSize = startSize;
        this.active = true;
    }
}

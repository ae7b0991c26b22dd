/*
 * Mutable scale record with final tag, endSize and startSize. The constructor sets active to true
 * and leaves value, velocity, target, elapsed, brightness and count at zero.
 */
package app.ar;

public final class WalkTarget {
    public final float endSize;
    public float distance;
    public boolean hopAtEnd;
    public final float tag;
    public int arrivalAction;
    public final float startSize;
    public float hopLength;
    public float startY;
    public float endY;
    public float elapsed;

    public WalkTarget(float tag, float endSize, float startSize) {
        this.tag = tag;
        this.endSize = endSize;
        this.startSize = startSize;
        this.hopAtEnd = true;
    }
}

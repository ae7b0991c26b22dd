/*
 * Holds one spawn's target, path and source. lifetime starts at -1 and tag at 0, and both stay
 * mutable.
 */
package app.ar;

public final class SpawnRecord {
    public final M5.p target;
    public final Path2 path;
    public final float source;
    public float lifetime;
    public float tag;

    public SpawnRecord(M5.p target, Path2 path, float source) {
        this.target = target;
        this.path = path;
        this.source = source;
        this.lifetime = -1.0f;
    }
}

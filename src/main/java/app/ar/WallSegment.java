/*
 * One ARCore wall flattened onto the floor plane, as PlacementChecker keeps it: the centre (x, z),
 * the unit normal (normalX, normalZ) and half the wall's length along the floor.
 */
package app.ar;

public final class WallSegment {
    public final float x;
    public final float z;
    public final float normalX;
    public final float normalZ;
    public final float halfLength;

    public WallSegment(float x, float z, float normalX, float normalZ, float halfLength) {
        this.x = x;
        this.z = z;
        this.normalX = normalX;
        this.normalZ = normalZ;
        this.halfLength = halfLength;
    }
}

/*
 * A low prop the pet walks around: a vertical cylinder at (x, z) with radius (prop extent plus a
 * 0.25 margin), from bottom to top (world heights). topY is the same value as top.
 */
package app.ar;

public final class Obstacle {
    public final float x;
    public final float z;
    public final float radius;
    public final float bottom;
    public final float top;
    public final float topY;

    public Obstacle(float x, float z, float radius, float bottom, float top) {
        this.x = x;
        this.z = z;
        this.radius = radius;
        this.bottom = bottom;
        this.top = top;
        this.topY = top;
    }
}

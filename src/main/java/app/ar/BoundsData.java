/*
 * Immutable radius, width, height and origin. The constructor takes radius, width and height
 * first, then origin.
 */
package app.ar;

public final class BoundsData {
    public final float radius;
    public final S4.b_2 origin;
    public final float width;
    public final float height;

    public BoundsData(final float rad, final float wid, final float hight, final S4.b_2 org) {
        this.radius = rad;
        this.origin = org;
        this.width = wid;
        this.height = hight;
    }
}

/*
 * Immutable radius, width, height and origin. The constructor takes radius, width and height
 * first, then origin.
 */
package app.ar;

import math3d.Vector3;

public final class PoseTarget {
    public final float radius;
    public final Vector3 origin;
    public final float width;
    public final float height;

    public PoseTarget(final float rad, final float wid, final float hight, final Vector3 org) {
        this.radius = rad;
        this.origin = org;
        this.width = wid;
        this.height = hight;
    }
}

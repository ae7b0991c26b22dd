/*
 * Holds one double per axis and a lock flag per axis, all fixed at construction.
 */
package app.ar;

public final class AxisLimits {
    public final double x;
    public final double y;
    public final double z;
    public final boolean lockX;
    public final boolean lockY;
    public final boolean lockZ;

    public AxisLimits(double x, double y, double z, boolean lockX, boolean lockY, boolean lockZ) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.lockX = lockX;
        this.lockY = lockY;
        this.lockZ = lockZ;
    }
}

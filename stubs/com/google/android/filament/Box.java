// Stand-in for Filament (not served by any registry; a native renderer): an axis-aligned box as centre and half extent.
package com.google.android.filament;

public class Box {
    private final float[] center = new float[3];
    private final float[] halfExtent = new float[3];

    public Box() {
    }

    public Box(float centerX, float centerY, float centerZ,
               float halfExtentX, float halfExtentY, float halfExtentZ) {
        setCenter(centerX, centerY, centerZ);
        setHalfExtent(halfExtentX, halfExtentY, halfExtentZ);
    }

    public Box(float[] center, float[] halfExtent) {
        setCenter(center[0], center[1], center[2]);
        setHalfExtent(halfExtent[0], halfExtent[1], halfExtent[2]);
    }

    public void setCenter(float x, float y, float z) {
        center[0] = x;
        center[1] = y;
        center[2] = z;
    }

    public void setHalfExtent(float x, float y, float z) {
        halfExtent[0] = x;
        halfExtent[1] = y;
        halfExtent[2] = z;
    }

    /** The stored array itself (x, y, z). */
    public float[] getCenter() {
        return center;
    }

    /** The stored array itself (x, y, z). */
    public float[] getHalfExtent() {
        return halfExtent;
    }
}

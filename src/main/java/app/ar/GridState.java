/*
 * Holds mutable grid and depth state: fixed-size matrix and point buffers, a cell array and scalar
 * statistics, all read and written directly by other code.
 */
package app.ar;

import Q5.g_2;

public final class GridState {
    public float cursorX;
    public float cursorY;
    public short[] cells;
    public final float[] projection;
    public final float[] view;
    public final float[] modelView;
    public final float[] ndcA;
    public final float[] ndcB;
    public final float[] bounds;
    public int cols;
    public int rows;
    public float lastDepth;
    public float minDepth;
    public float maxDepth;
    public float meanDepth;
    public float spread;
    public float slopeX;
    public float slopeY;
    public float centerX;
    public float planeOffset;
    public float planeScale;
    public float planeBias;
    public float planeWeight;
    /**
     * Five integer pairs: (0,0) and the four unit steps along each axis.
     */
    public static final g_2[] NEIGHBOR_OFFSETS = new g_2[]{
            new g_2(0, 0),
            new g_2(1, 0),
            new g_2(-1, 0),
            new g_2(0, 1),
            new g_2(0, -1)};

    /**
     * The cursor starts at -10 on both axes, lastDepth at -1 and cells empty; other scalars start
     * at 0.
     */
    public GridState() {
        cursorX = -10.0f;
        cursorY = -10.0f;
        cells = new short[0];
        projection = new float[16];
        view = new float[16];
        modelView = new float[16];
        ndcA = new float[4];
        ndcB = new float[4];
        bounds = new float[6];
        lastDepth = -1.0f;
    }
}

/*
 * Holds numeric work arrays and scalar fields with no logic of its own; every field is public and
 * read or written directly by the code that uses it.
 */
package app.ar;

public final class WorkBuffers {
    public final double[][] rowAngles;
    public final double[][] columnAngles;
    /**
     * Non-final arrays start empty, so code must swap in sized arrays before writing elements into
     * them.
     */
    public double[] columnProfile;
    public double[] rowProfile;
    public final double[] bandCenterX;
    public final double[] bandCenterY;
    public double scaleX;
    public double scaleY;
    public float[] cells;
    public int[] columnBand;
    public float[][] bandColumns;
    public float[][] bandRows;
    public int[] columnCell;
    public final int[] bandSums;
    public final int[] bandColumnCounts;
    public double focal;
    public double atanX;
    public double atanY;
    public final int[] bandRowCounts;
    public byte[] rowBytes;
    public int cellsWide;
    public int cellsHigh;
    public double cellCenterX;
    public double cellCenterY;
    public double cellFocal;

    /**
     * Every two-dimensional table gets four empty rows, scratch arrays start at length zero,
     * bounds and index arrays get four zeroed slots, scaleX and scaleY start at 1, and all other
     * scalars at 0.
     */
    public WorkBuffers() {
        double[][] jac = new double[4][];
        for (int r = 0; r < 4; r++) jac[r] = new double[0];
        this.rowAngles = jac;
        double[][] hess = new double[4][];
        for (int r2 = 0; r2 < 4; r2++) hess[r2] = new double[0];
        this.columnAngles = hess;
        this.columnProfile = new double[0];
        this.rowProfile = new double[0];
        this.bandCenterX = new double[4];
        this.bandCenterY = new double[4];
        this.scaleX = 1.0;
        this.scaleY = 1.0;
        this.cells = new float[0];
        this.columnBand = new int[0];
        float[][] pts = new float[4][];
        for (int r3 = 0; r3 < 4; r3++) pts[r3] = new float[0];
        this.bandColumns = pts;
        float[][] nrm = new float[4][];
        for (int r4 = 0; r4 < 4; r4++) nrm[r4] = new float[0];
        this.bandRows = nrm;
        this.columnCell = new int[0];
        this.bandSums = new int[4];
        this.bandColumnCounts = new int[4];
        this.bandRowCounts = new int[4];
        this.rowBytes = new byte[0];
    }
}

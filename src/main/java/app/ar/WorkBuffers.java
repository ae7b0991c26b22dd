/*
 * Holds numeric work arrays and scalar fields with no logic of its own; every field is public and
 * read or written directly by the code that uses it.
 */
package app.ar;

public final class WorkBuffers {
    public final double[][] jacobian;
    public final double[][] hessian;
    /**
     * Non-final arrays start empty, so code must swap in sized arrays before writing elements into
     * them.
     */
    public double[] solution;
    public double[] rhs;
    public final double[] lowerBounds;
    public final double[] upperBounds;
    public double scale;
    public double weight;
    public float[] floatScratch;
    public int[] intScratch;
    public float[][] pointScratch;
    public float[][] normalScratch;
    public int[] indexScratch;
    public final int[] rowIndex;
    public final int[] colIndex;
    public double energy;
    public double damping;
    public double prevResidual;
    public final int[] sortedIndex;
    public byte[] mask;
    public int iterations;
    public int maxIterations;
    public double residual;
    public double step;
    public double lastStep;

    /**
     * Every two-dimensional table gets four empty rows, scratch arrays start at length zero,
     * bounds and index arrays get four zeroed slots, scale and weight start at 1, and all other
     * scalars at 0.
     */
    public WorkBuffers() {
        double[][] jac = new double[4][];
        for (int r = 0; r < 4; r++) jac[r] = new double[0];
        this.jacobian = jac;
        double[][] hess = new double[4][];
        for (int r2 = 0; r2 < 4; r2++) hess[r2] = new double[0];
        this.hessian = hess;
        this.solution = new double[0];
        this.rhs = new double[0];
        this.lowerBounds = new double[4];
        this.upperBounds = new double[4];
        this.scale = 1.0;
        this.weight = 1.0;
        this.floatScratch = new float[0];
        this.intScratch = new int[0];
        float[][] pts = new float[4][];
        for (int r3 = 0; r3 < 4; r3++) pts[r3] = new float[0];
        this.pointScratch = pts;
        float[][] nrm = new float[4][];
        for (int r4 = 0; r4 < 4; r4++) nrm[r4] = new float[0];
        this.normalScratch = nrm;
        this.indexScratch = new int[0];
        this.rowIndex = new int[4];
        this.colIndex = new int[4];
        this.sortedIndex = new int[4];
        this.mask = new byte[0];
    }
}

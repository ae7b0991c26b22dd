/*
 * Holds a mutable double matrix and X and Y offsets with no logic.
 */
package app.ar;

public final class Affine {
    public double[][] matrix;
    public double offsetX;
    public double offsetY;
}

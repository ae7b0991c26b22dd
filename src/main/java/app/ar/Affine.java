/*
 * Holds a mutable double matrix and X and Y offsets with no logic.
 */
package app.ar;

public final class Affine {
    public double[][] profiles;
    public double lagX;
    public double lagY;
}

// Stand-in for an unidentified library value that the tree names app.camera.IdentityTransform: the one SmoothedTransform NotEqualCheck answers false for.
package app.camera;

public final class IdentityTransform extends SmoothedTransform {
    public static final IdentityTransform instance = new IdentityTransform();

    private IdentityTransform() {
    }
}

/*
 * A placement spot findBestPlacement scored: the point, whether it projects inside the camera
 * frame, its score (higher is better) and the label of the check it passed.
 */
package app.ar;

public final class PlacementCandidate {
    public final Vec3 point;
    public final boolean inFrame;
    public final float score;
    public final String label;

    public PlacementCandidate(Vec3 point, boolean inFrame, float score, String label) {
        this.point = point;
        this.inFrame = inFrame;
        this.score = score;
        this.label = label;
    }
}

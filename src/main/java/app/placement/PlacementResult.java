/*
 * Outcome of ArPlatformView.findBestPlacement: the best scored candidate (null if none passed),
 * a fallback point, whether the spot straight ahead failed, how many candidates passed every
 * check, and the label of the check that decided.
 */
package app.placement;

import app.ar.PlacementCandidate;
import app.ar.Vec3;

public final class PlacementResult {
    public PlacementCandidate best;
    public Vec3 fallback;
    public boolean centerMissed;
    public int strongHits;
    public String label;
}

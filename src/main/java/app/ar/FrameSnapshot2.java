/*
 * Captures one frame's placement inputs from an ArPlatformView when constructed. These are the
 * cached floor height, the camera position, a padded radius, an optional plane checker and an
 * optional FrameSnapshot. canMoveTo then judges a move between two points. It uses the view's
 * geometric checks outside AR mode and the captured frame data inside it. close releases the
 * FrameSnapshot, so a caller should close this object once the moves for the frame are checked.
 */
package app.ar;

import com.google.ar.core.Camera;
import com.google.ar.core.Frame;
import com.google.ar.core.TrackingState;

import f6.i_2;

import io.github.sceneview.ar.ARSceneView;
import io.github.sceneview.ar.arcore.ARSession;

import java.util.List;

public final class FrameSnapshot2 implements AutoCloseable {
    public final ArPlatformView owner;
    public final Float floorHeight;
    public final Vec3 cameraPose;
    public final float scale;
    public final PlacementChecker planeTest;
    public final FrameSnapshot frameSample;
    public final boolean depthReady;

    public FrameSnapshot2(ArPlatformView arPlatformView) {
        this.owner = arPlatformView;
        // The floor height is read once, so later changes to the view's cachedScale do not reach
        // this snapshot.
        Float cachedScale = arPlatformView.floorY;
        ARSceneView arSessionHolder = arPlatformView.arSessionHolder;
        this.floorHeight = cachedScale;
        this.cameraPose = arPlatformView.getCameraPosition();
        this.scale = ArSupport.paddedRadius(arPlatformView.boundsHalf);
        boolean arMode = arPlatformView.arMode;
        // Frame and session are fetched only in AR mode with a session holder. Otherwise both stay
        // null and neither a plane checker nor a frame sample is built.
        Frame frame = (arMode && arSessionHolder != null) ? arSessionHolder.getFrame() : null;
        ARSession session = (arMode && arSessionHolder != null) ? arSessionHolder.getSession() : null;
        // A plane checker exists only with a session, a known floor height and groundType equal to
        // "plane".
        this.planeTest = (session == null || this.floorHeight == null || !i_2.a(arPlatformView.groundSource, "plane")) ? null : new PlacementChecker(session, this.floorHeight.floatValue(), arPlatformView.height);
        FrameSnapshot snapshot = null;
        // Only a camera in TRACKING state yields a sample; any other tracking state leaves
        // frameSample null.
        if (frame != null && frame.getCamera().getTrackingState() == TrackingState.TRACKING) {
            Object result;
            try {
                Camera camera = frame.getCamera();
                i_2.d("getCamera(...)", camera);
                result = new FrameSnapshot(frame, camera, arPlatformView.depthEnabled, arPlatformView.isTracking);
            } catch (Throwable e) {
                // A Throwable from getCamera or the FrameSnapshot constructor is caught here, so
                // construction of this object carries on.
                result = L3.x5_2.a(e);
            }
            // A failed snapshot leaves the frame sample empty
            if (!(result instanceof Q5.h)) {
                snapshot = (FrameSnapshot) result;
            }
        }
        this.frameSample = snapshot;
        FrameSnapshot frameSnapshot = this.frameSample;
        if (frameSnapshot != null) {
            arPlatformView.estimateDarkness(frameSnapshot);
            // Both flags are set to true after estimateDarkness, whatever depth and semantic
            // settings were passed to the sample.
            frameSnapshot.hasDepthFlag = true;
            frameSnapshot.hasSemanticFlag = true;
        }
        // depthReady needs a sample and a semantic image, and the view's currentTime must still be
        // before darkUntil.
        this.depthReady = this.frameSample != null && this.frameSample.semanticImage != null && this.owner.currentTime < this.owner.darkUntil;
    }

    public final boolean canMoveTo(Vec3 target, Vec3 from) {
        i_2.e("from", from);
        ArPlatformView arPlatformView = this.owner;
        // Outside AR mode the arc, point and path checks run in that order and stop at the first
        // failure.
        if (!arPlatformView.arMode) {
            return arPlatformView.isInsideArc(target) && arPlatformView.isPointClear(target) && arPlatformView.isPathClear(from, target);
        }
        Float floor = this.floorHeight;
        if (floor == null) {
            // In AR mode, a missing floor height or frame sample makes every move fail.
            return false;
        }
        float floorY = floor.floatValue();
        FrameSnapshot frameSnapshot = this.frameSample;
        if (frameSnapshot == null) {
            return false;
        }
        // The target is moved onto the floor height before the plane, depth and obstacle checks
        // use it.
        Vec3 targetOnFloor = target.withY(floorY);
        float radius = this.scale;
        PlacementChecker placementChecker = this.planeTest;
        if (placementChecker != null && !placementChecker.isClear(targetOnFloor.x, targetOnFloor.z, radius, true)) {
            return false;
        }
        List samplePoints = ArSupport.samplePoints(radius, targetOnFloor, this.cameraPose);
        // A TRUE from checkDepth rejects the move; FALSE or null lets the checks continue.
        if (i_2.a(frameSnapshot.checkDepth(samplePoints), Boolean.TRUE)) {
            return false;
        }
        Boolean obstacles = frameSnapshot.checkSemantic(samplePoints, false);
        // TRUE from checkObstacles always rejects, and FALSE always passes. null passes only while
        // depthReady is false, so null with depthReady true rejects.
        if (!i_2.a(obstacles, Boolean.FALSE) && (obstacles != null || this.depthReady)) {
            return false;
        }
        Vec3 fromOnFloor = from.withY(floorY);
        // Finally the path from the floor-level start to the target is checked with the same
        // sample, plane checker and depthReady flag.
        return this.owner.isClear(this.frameSample, this.planeTest, fromOnFloor, targetOnFloor, this.depthReady);
    }

    /** The game channel's name for canMoveTo. */
    public final boolean isClear(Vec3 target, Vec3 from) {
        return canMoveTo(target, from);
    }

    @Override
    public final void close() {
        FrameSnapshot frameSnapshot = this.frameSample;
        if (frameSnapshot != null) {
            frameSnapshot.close();
        }
    }
}

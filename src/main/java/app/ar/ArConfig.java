/*
 * The game view's callbacks (Kotlin Function1): kind 1 is the scene's frame callback
 * (setOnFrame; its argument is the frame time in nanoseconds), kind 0 ARSceneView's
 * onTrackingFailureChanged (a TrackingFailureReason), kind 2 its onSessionCreated (the session).
 *
 * Each frame: the clock (currentTime) advances by the frame's dt (capped at 0.1 s; the first frame
 * counts 0), the sensor camera turns (updateCamera), the pet is placed while IDLE or SEEKING (world
 * and camera modes: straight ahead at placeDistance on the known ground; AR mode: on the first
 * plane hit, at findBestPlacement's best spot, otherwise "scanning", which turns "blocked" after
 * 6 s), then the per-frame work runs:
 * update, updateAnimations, updateShot, the status event every 0.5 s and the "view" event (the
 * pet's screen box) every 0.1 s.
 */
package app.ar;

import com.google.ar.core.Frame;
import com.google.ar.core.TrackingFailureReason;

import app.camera.util.MathUtils;
import app.placement.PlacementResult;

import kotlin.Unit;

public final class ArConfig implements e6.l_2 {
    public final ArPlatformView owner;
    public final int kind;
    /** Clock time of the last "view" event (frame callback only). */
    private float lastViewTime = -1.0f;

    public ArConfig(ArPlatformView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object a(Object arg) {
        ArPlatformView view = owner;
        if (view.disposed) {
            return Unit.INSTANCE;
        }
        switch (kind) {
            case 0:
                view.statusText = ArPlatformView.trackingStatus((TrackingFailureReason) arg);
                break;
            case 2:
                ArPlatformView.log("ar session created");
                break;
            default:
                onFrame(view, arg instanceof Long ? (Long) arg : System.nanoTime());
                if (lastViewTime < 0.0f || view.currentTime - lastViewTime >= 0.1f) {
                    lastViewTime = view.currentTime;
                    view.sendViewState();
                }
                break;
        }
        return Unit.INSTANCE;
    }

    private static void onFrame(ArPlatformView view, long nanos) {
        long last = view.lastFrameNanos;
        float dt = last == 0L ? 0.0f : MathUtils.clamp((nanos - last) / 1.0E9f, 0.0f, 0.1f);
        view.lastFrameNanos = nanos;
        view.currentTime += dt;
        view.updateCamera();
        if (view.state == CaptureState.IDLE || view.state == CaptureState.SEEKING) {
            place(view);
        }
        view.update(dt);
        view.updateAnimations();
        view.updateShot(dt);
        if (view.currentTime - view.lastStatusTime >= 0.5f) {
            view.updateStatus();
        }
    }

    private static void place(ArPlatformView view) {
        if (view.state == CaptureState.IDLE) {
            view.state = CaptureState.SEEKING;
            view.scanStart = view.currentTime;
        }
        if (view.arMode) {
            ArSession session = view.arSessionHolder;
            Frame frame = session != null ? session.getFrame() : null;
            if (frame == null) {
                return;
            }
            if (view.floorY == null) {
                Q5.g_2 hit = view.findPlaneHit();
                if (hit == null) {
                    view.updateTracking("plane", true);
                    return;
                }
                view.floorY = ((Number) hit.a).floatValue();
                view.groundSource = (String) hit.b;
            }
            // With a tracked frame, the scored spot (or the straight-ahead fallback) is taken.
            try (FrameSnapshot2 snapshot = new FrameSnapshot2(view)) {
                if (snapshot.frameSample != null) {
                    PlacementResult result = view.findBestPlacement(view.getCameraPosition(), view.floorY, snapshot.planeTest, snapshot.frameSample);
                    PlacementCandidate best = result.best;
                    view.freeCells = result.strongHits;
                    ArPlatformView.placeAt(view, best != null ? best.point : result.fallback, best != null, result.label, null, false, 0x18);
                    return;
                }
            }
        } else if (view.floorY == null) {
            return;
        }
        Vec3 camera = view.getCameraPosition();
        Vec3 ahead = view.getForward().horizontal().normalize();
        float distance = MathUtils.clamp(view.placeDistance, 1.8f, 4.8f);
        // Bits 8 and 0x10: no run target, no delayed alert.
        ArPlatformView.placeAt(view, camera.add(ahead.scale(distance)), true, view.arMode ? "plane" : "world", null, false, 0x18);
    }
}

/*
 * Hosts an AR scene inside a Flutter platform view and reports what the user sees of a placed body
 * to the Dart side, as "view" and "space" events sent over the method channel. sendViewState works
 * out the body's direction, distance and on-screen box each time it runs, and the two space-state
 * senders report scan status. findBestPlacement scores candidate ground points around a centre and
 * returns a best spot, a fallback and the winning obstacle label. Scene nodes, the anchor and the
 * overlay ring are shared through fields and torn down by release, which dispose calls after
 * unhooking lifecycle, channel and worker thread. The flags disposed, aimed and destroyed make
 * teardown run once and silence events afterwards.
 */
package app.ar;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import app.base.Failure;
import app.base.Pair;
import app.camera.util.ErrorLogger;
import app.camera.util.MathUtils;
import app.channel.Channel;
import app.collect.MapUtils;
import app.math.ScreenPoint;
import app.math.Vector3;
import app.placement.PlacementResult;
import app.plugin.PluginBinding;
import app.projection.HitTester;
import app.ref.Counter;
import app.scene.AnchorNode;
import app.scene.MeshNode;
import app.scene.Node;
import app.scene.SceneNode;
import app.view.SceneView;
import com.google.android.filament.MaterialInstance;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class ArPlatformView implements PlatformView, LifecycleOwner {
    public float pendingElapsed;
    public float pendingProgress;
    public AnchorNode anchorNode;
    public Vec3 anchorPosition;
    public String pendingLabel;
    public float walkSpeed;
    public float turnSpeed;
    public long lastFrameNanos;
    public boolean isSurfaceReady;
    public float heading;
    /**
     * Set by dispose on first entry so later dispose calls return at once.
     */
    public boolean destroyed;
    public float elapsedTime;
    /**
     * Guard for release: once true, release returns without doing anything, so teardown runs only
     * once even when both release and dispose are called.
     */
    public boolean aimed;
    public int frameCount;
    public HandlerThread workerThread;
    public float frameRate;
    public boolean followsTouch;
    public float scale;
    /**
     * When true, sendEvent drops every event; set by both release and dispose.
     */
    public boolean disposed;
    public MeshNode highlightMesh;
    public MeshNode shadowMesh;
    public boolean meshesReady;
    public String pendingTarget;
    public RingState ring;
    public boolean pendingRevealed;
    public final Context context;
    public final PluginBinding binding;
    public final LifecycleRegistry lifecycleRegistry;
    public final Channel channel;
    public final Handler handler;
    public final Lifecycle lifecycle;
    public final LifecycleHandler lifecycleObserver;
    public final ArrayList bodySegments;
    public final ArrayList bodyJoints;
    public float height;
    public float groundY;
    public BodyState bodyState;
    public float distance;
    public String modelPath;
    public Vec3 cameraPosition;
    public Vec3 targetPosition;
    public float targetHeading;
    /**
     * Used as the half-width of the body's box on x and z when projecting its corners, and as one
     * input to computeLabelSize.
     */
    public float sourceNodeScale;
    public String scanState;
    public String checkId;
    public String lastPlacementLabel;
    public boolean bodyPlaced;
    public float scanElapsed;
    /**
     * Holds Vec3 points; only the last one is read, by sendSpaceState, when followsTouch is set.
     */
    public final ArrayList touchPath;
    public float trailLength;
    public final ArrayList exposures;
    public final ArrayList hazards;
    public float idleTime;
    public float pendingStart;
    public float pendingFirstSeen;
    public float pendingLastSeen;
    public final FrameTick frameCallback;
    public final boolean cameraMode;
    public final CameraPreview cameraPreview;
    public final FrameRenderer renderer;
    public final SceneView sceneView;
    public final SceneNode rootNode;
    public final SceneNode bodyNode;
    public final SceneNode offsetNode;
    public final SceneNode targetNode;
    public final MeshNode bodyMesh;
    public final MaterialInstance material;
    public Float planeHeight;

    /**
     * Tears down the scene and camera resources; disposed is set first so nothing sent during
     * teardown reaches the channel.
     */
    public final void release() {
        if (aimed) {
            return;
        }
        aimed = true;
        disposed = true;
        // Detaching the frame callback first stops per-frame work from touching nodes that are
        // about to be destroyed.
        sceneView.setOnFrame(null);
        if (cameraMode) {
            isSurfaceReady = false;
            handler.removeCallbacks(frameCallback);
            FrameRenderer renderer = this.renderer;
            if (renderer != null) {
                renderer.destroyCachedResources();
            }
            CameraPreview preview = cameraPreview;
            // The preview is handled only once; its released flag is set below, so a second pass
            // skips this block.
            if (preview != null && !preview.released) {
                preview.active = false;
                if (!preview.released) {
                    preview.handler.post(new PreviewTask(preview, 0));
                }
                preview.released = true;
                preview.surfaceView.getHolder().removeCallback(preview.surfaceCallback);
                WeakHashMap instances = CameraPreview.INSTANCES;
                synchronized (instances) {
                    // Removes the registry entry only if it still points at this preview, so a
                    // different preview registered under the same key is left in place; the map is
                    // locked because other threads may use it.
                    if (instances.get(preview.key) == preview) {
                        instances.remove(preview.key);
                    }
                }
                preview.handler.post(new PreviewTask(preview, 1));
            }
        }
        // A failure while detaching is logged rather than thrown, so destroyRecursive and the
        // clearing below still run.
        try {
            sceneView.removeChildNode(rootNode);
        } catch (Throwable throwable) {
            ErrorLogger.createFailure(throwable);
        }
        destroyRecursive(rootNode);
        // References are dropped after destroyRecursive, so later calls like removeOverlayNode
        // find null and skip their node work.
        ring = null;
        bodySegments.clear();
        bodyJoints.clear();
        exposures.clear();
        hazards.clear();
        highlightMesh = null;
        this.shadowMesh = null;
        meshesReady = false;
        anchorNode = null;
    }

    /**
     * Detaches and destroys the ring's node if one exists; a failing destroy is logged, and ring
     * is cleared either way.
     */
    public final void removeOverlayNode() {
        RingState ring = this.ring;
        if (ring != null) {
            rootNode.removeChildNode(ring.node);
            try {
                ring.node.destroy();
            } catch (Throwable throwable) {
                ErrorLogger.createFailure(throwable);
            }
        }
        this.ring = null;
    }

    /**
     * Same pattern as removeOverlayNode for the anchor, and it also forgets the stored anchor
     * position.
     */
    public final void releaseAnchor() {
        Node anchor = anchorNode;
        if (anchor != null) {
            rootNode.removeChildNode(anchor);
            try {
                anchor.destroy();
            } catch (Throwable throwable) {
                ErrorLogger.createFailure(throwable);
            }
        }
        anchorNode = null;
        anchorPosition = null;
    }

    /**
     * Sends a "view" event only while the body node is visible and in the PLACED or FLYING state;
     * at other times nothing is sent.
     */
    public final void sendViewState() {
        SceneNode body = bodyNode;
        if (body.isVisible()) {
            BodyState state = bodyState;
            if (state == BodyState.PLACED || state == BodyState.FLYING) {
                Vec3 head = getHeadPosition();
                Vec3 camera = getCameraPosition();
                Vec3 forward = getForward();
                Vec3 flatForward = forward.flattened().normalized();
                Vec3 toHead = head.minus(camera).flattened().normalized();
                // Sign of the head's sideways offset from the flat forward direction; it picks the
                // off-screen default below and is sent as "side".
                float side = toHead.dot(MathUtils.perpendicular(flatForward));
                SceneView view = sceneView;
                float viewportWidth = view.getView().getViewport().width;
                Float widthValue = viewportWidth;
                // A viewport width of zero or less falls back to the view's pixel width, floored
                // at 1, so the divisions below never divide by zero.
                if (viewportWidth <= 0.0f) {
                    widthValue = null;
                }
                float viewWidth;
                if (widthValue != null) {
                    viewWidth = widthValue;
                } else {
                    viewWidth = Math.max(1.0f, view.getWidth());
                }
                float viewportHeight = view.getView().getViewport().height;
                Float heightValue = viewportHeight;
                if (viewportHeight <= 0.0f) {
                    heightValue = null;
                }
                float viewHeight;
                if (heightValue != null) {
                    viewHeight = heightValue;
                } else {
                    viewHeight = Math.max(1.0f, view.getHeight());
                }
                // Off-screen default: just past the edge on the side the head is on.
                float cx;
                if (side >= 0.0f) {
                    cx = 1.5f;
                } else {
                    cx = -0.5f;
                }
                float cy;
                boolean onScreen;
                // The head counts as ahead only if it is in front horizontally and more than 0.05
                // units along the full 3D forward; otherwise the off-screen default stays with cy
                // at 0.5.
                if (toHead.dot(flatForward) > 0.0f && head.minus(camera).dot(forward) > 0.05f) {
                    Object projected;
                    try {
                        projected = HitTester.worldToScreen(view.getView(), head.toVector3());
                    } catch (Throwable e) {
                        projected = ErrorLogger.createFailure(e);
                    }
                    // A failed projection comes back as a Failure and is treated as no point.
                    ScreenPoint point = (ScreenPoint) (projected instanceof Failure ? null : projected);
                    if (point != null) {
                        // onScreen allows a 30-pixel margin past each view edge, but cx and cy are
                        // normalised by the viewport size, so they can fall outside 0..1.
                        onScreen = point.x > -30.0f && point.x < view.getWidth() + 30
                                && point.y > -30.0f && point.y < view.getHeight() + 30;
                        cx = point.x / viewWidth;
                        cy = point.y / viewHeight;
                    } else {
                        cy = 0.5f;
                        onScreen = false;
                    }
                } else {
                    cy = 0.5f;
                    onScreen = false;
                }
                Vector3 bodyPosition = body.getWorldPosition();
                // Box bottom is the offset node's world y plus the body's world y; the top adds
                // height.
                float baseY = offsetNode.getWorldPosition().y + bodyPosition.y;
                float maxX = -3.4028235E38f;
                float maxY = -3.4028235E38f;
                float minX = Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                // Project the eight corners of the body's box and collect their screen bounds.
                for (int i = 0; i < 8; i++) {
                    // Bits of i choose each corner: bit 0 picks minus or plus sourceNodeScale on
                    // x, bit 1 picks bottom or top, bit 2 picks minus or plus on z; for example i
                    // = 5 (binary 101) gives +x, bottom, +z.
                    float cornerX = bodyPosition.x + ((i & 1) == 0 ? -sourceNodeScale : sourceNodeScale);
                    float cornerY = ((i & 2) == 0 ? 0.0f : height) + baseY;
                    float cornerZ = bodyPosition.z + ((i & 4) == 0 ? -sourceNodeScale : sourceNodeScale);
                    float dx = cornerX - camera.x;
                    float dy = cornerY - camera.y;
                    float dz = cornerZ - camera.z;
                    // Skip corners behind or too close to the camera plane.
                    if (forward.x * dx + forward.y * dy + forward.z * dz < 0.05f) {
                        continue;
                    }
                    Object projected;
                    try {
                        projected = HitTester.worldToScreen(view.getView(), new Vector3(cornerX, cornerY, cornerZ));
                    } catch (Throwable e) {
                        projected = ErrorLogger.createFailure(e);
                    }
                    if (projected instanceof Failure) {
                        projected = null;
                    }
                    ScreenPoint point = (ScreenPoint) projected;
                    if (point != null) {
                        minX = Math.min(minX, point.x / viewWidth);
                        maxX = Math.max(maxX, point.x / viewWidth);
                        minY = Math.min(minY, point.y / viewHeight);
                        maxY = Math.max(maxY, point.y / viewHeight);
                    }
                }
                // minX still above maxX means no corner projected, so the box collapses to a
                // zero-size box at (cx, cy).
                if (minX > maxX) {
                    minY = cy;
                    maxY = minY;
                    minX = cx;
                    maxX = minX;
                }
                // The body is reported hidden while a pending target is set and not yet revealed.
                boolean hidden = pendingTarget != null && !pendingRevealed;
                Pair[] pairs = new Pair[10];
                pairs[0] = new Pair("onScreen", onScreen);
                pairs[1] = new Pair("side", (double) side);
                // Distance is measured on the flattened offset, so height differences are ignored.
                pairs[2] = new Pair("dist", (double) head.minus(camera).flattened().length());
                pairs[3] = new Pair("cx", (double) cx);
                pairs[4] = new Pair("cy", (double) cy);
                pairs[5] = new Pair("bx", (double) minX);
                pairs[6] = new Pair("by", (double) minY);
                pairs[7] = new Pair("bw", (double) (maxX - minX));
                pairs[8] = new Pair("bh", (double) (maxY - minY));
                pairs[9] = new Pair("hidden", hidden);
                sendEvent("view", MapUtils.mapOf(pairs));
            }
        }
    }

    /**
     * Clears pending-target tracking: durations go back to 0, the three times back to -1, and the
     * anchor is released.
     */
    public final void resetAll() {
        pendingTarget = null;
        pendingRevealed = false;
        pendingElapsed = 0.0f;
        pendingProgress = 0.0f;
        pendingStart = -1.0f;
        pendingFirstSeen = -1.0f;
        pendingLastSeen = -1.0f;
        pendingLabel = null;
        releaseAnchor();
    }

    /**
     * Returns a pair of sizes: the larger of 1.9 times sourceNodeScale and 0.7 times height, then
     * that value shrunk by 0.72 times scale; with sourceNodeScale 0.5, height 2 and scale 0.5 this
     * gives 1.4 and 1.4 − 0.504 = 0.896.
     */
    public final Pair computeLabelSize() {
        float size = Math.max(sourceNodeScale * 1.9f, height * 0.7f);
        return new Pair(Float.valueOf(size),
                Float.valueOf(size - 0.72f * size * scale));
    }

    public final PlacementResult findBestPlacement(Vec3 center, float sInput, PlacementChecker checker, FrameSnapshot frame) {
        // Placement candidates are found in two passes over candidatePoint offsets from the
        // centre, and every checkPlacement call shares the same counter and label map, which are
        // read at the end.
        float clearance = ArSupport.clearanceRadius(sourceNodeScale);
        Vec3 lateral = getForward().flattened().normalized();
        // Preferred distance is the current distance held between 1.8 and 4.8.
        float preferredForward = MathUtils.clamp(distance, 1.8f, 4.8f);
        HashMap obstacleLabels = new HashMap<>();
        Counter counts = new Counter();
        // The fallback is the straight-ahead point at the preferred distance, returned whether or
        // not it is clear.
        Vec3 fallback = candidatePoint(0.0f, preferredForward, sInput, center, lateral);
        PlacementCandidate best = null;
        // Records whether the straight-ahead, preferred-distance candidate was in frame and
        // blocked; if the preferred distance equals a later listed distance such as 2.6, that
        // later check overwrites the flag.
        boolean preserveCenterMissAlts = false;

        // First pass: scored candidates in the preferred cone that are in frame.
        for (float angle : ArSupport.forwardAngles) {
            float[] forwardMeters = {preferredForward, 2.6f, 3.2f, 2.2f, 3.8f, 4.4f};
            for (int forwardIndex = 0; forwardIndex < 6; forwardIndex++) {
                float forwardDistance = forwardMeters[forwardIndex];
                Vec3 candidate = candidatePoint(angle, forwardDistance, sInput, center, lateral);
                if (isInFrame(candidate, frame)) {
                    PlacementCheck placementHit = checkPlacement(center, clearance, checker, frame, this, counts, obstacleLabels, candidate);
                    boolean clear = placementHit.ok;
                    if (angle == 0.0f && forwardDistance == preferredForward) {
                        preserveCenterMissAlts = !clear;
                    }
                    if (clear) {
                        float roughClear;
                        if (checker != null) {
                            float probeX0 = candidate.x;
                            float probeZ0 = candidate.z;
                            // Clearance is probed at eight points on a circle of twice the
                            // clearance radius, one every π/4 radians; each probe counts if it
                            // lies inside the checker and is not blocked.
                            float probeRadius = clearance * 2.0f;
                            int clearCount = 0;
                            for (int probeIndex = 0; probeIndex < 8; probeIndex++) {
                                double probeAngle = probeIndex * 0.7853982f;
                                float probeX = (float) Math.cos(probeAngle) * probeRadius + probeX0;
                                float probeZ = (float) Math.sin(probeAngle) * probeRadius + probeZ0;
                                if (checker.contains(probeX, probeZ) && !checker.isBlocked(probeX, probeZ, 0.1f)) {
                                    clearCount++;
                                }
                            }
                            // Fraction of clear probes, e.g. 6 of 8 gives 0.75; with no checker a
                            // neutral 0.5 is used.
                            roughClear = clearCount / 8.0f;
                        } else {
                            roughClear = 0.5f;
                        }
                        // Penalty grows with the angle off centre and with distance from 3; angle
                        // 10 at 2.2 with roughClear 0.75 scores 0.45 − (0.4545 + 0.4) ≈ −0.40.
                        float targetPenalty = Math.abs(angle) / 22.0f + Math.abs(forwardDistance - 3.0f) / 2.0f;
                        float score = (roughClear * 0.6f) - targetPenalty;
                        // Only a strictly higher score replaces the best, so on a tie the earlier
                        // candidate in loop order stays.
                        if (best == null) {
                            best = new PlacementCandidate(candidate, true, score, placementHit.label);
                        } else if (score > best.score) {
                            best = new PlacementCandidate(candidate, true, score, placementHit.label);
                        }
                    }
                }
            }
        }

        // Second pass: take the first clear candidate of the wide grid, in frame or not.
        if (best == null) {
            // Runs only when no in-frame candidate was clear; the first clear point in
            // angle-then-distance order wins with score 0, and whether it is in frame is recorded.
            for (float angle : ArSupport.wideAngles) {
                for (float forwardDistance : ArSupport.wideDistances) {
                    Vec3 candidate = candidatePoint(angle, forwardDistance, sInput, center, lateral);
                    PlacementCheck placementHit = checkPlacement(center, clearance, checker, frame, this, counts, obstacleLabels, candidate);
                    if (placementHit.ok) {
                        best = new PlacementCandidate(candidate, isInFrame(candidate, frame), 0.0f, placementHit.label);
                        break;
                    }
                }
                if (best != null) {
                    break;
                }
            }
        }

        // Pick highest-voted label, else fall back
        Map.Entry topLabel = null;
        // Picks the label with the most votes; with equal counts, the one the HashMap yields first
        // is kept, and that order is not fixed.
        Iterator labelIterator = obstacleLabels.entrySet().iterator();
        if (labelIterator.hasNext()) {
            topLabel = (Map.Entry) labelIterator.next();
            int topVotes = ((Number) topLabel.getValue()).intValue();
            while (labelIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) labelIterator.next();
                int votes = ((Number) entry.getValue()).intValue();
                if (topVotes < votes) {
                    topLabel = entry;
                    topVotes = votes;
                }
            }
        }
        String label;
        // With no label voted, the result says "plane" when a checker was given and "estimated"
        // otherwise.
        if (topLabel == null || (label = (String) topLabel.getKey()) == null) {
            if (checker != null) {
                label = "plane";
            } else {
                label = "estimated";
            }
        }

        int strongHits = counts.value;
        PlacementResult result = new PlacementResult();
        result.best = best;
        result.fallback = fallback;
        result.centerMissed = preserveCenterMissAlts;
        result.strongHits = strongHits;
        result.label = label;
        return result;
    }

    /** Screen bounds of the body's box as {minX, minY, maxX, maxY}, normalized; null if no corner projects. */
    public final float[] computeScreenBounds() {
        // Uses the same viewport fallback, corner order and 0.05 depth cut as sendViewState, but
        // returns the box as an array instead of sending it.
        Vec3 camera = getCameraPosition();
        Vec3 forward = getForward();
        SceneView view = sceneView;
        float viewportWidth = view.getView().getViewport().width;
        Float widthValue = viewportWidth;
        if (viewportWidth <= 0.0f) {
            widthValue = null;
        }
        float viewWidth = widthValue != null ? widthValue : Math.max(1.0f, view.getWidth());
        float viewportHeight = view.getView().getViewport().height;
        Float heightValue = viewportHeight;
        if (viewportHeight <= 0.0f) {
            heightValue = null;
        }
        float viewHeight = heightValue != null ? heightValue : Math.max(1.0f, view.getHeight());
        Vector3 bodyPosition = bodyNode.getWorldPosition();
        float bodyY = bodyPosition.y;
        float baseY = offsetNode.getWorldPosition().y + bodyY;
        float maxY = -3.4028235E38f;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -3.4028235E38f;
        for (int i = 0; i < 8; i++) {
            float cornerX = bodyPosition.x + ((i & 1) == 0 ? -sourceNodeScale : sourceNodeScale);
            float cornerY = ((i & 2) == 0 ? 0.0f : height) + baseY;
            float cornerZ = bodyPosition.z + ((i & 4) == 0 ? -sourceNodeScale : sourceNodeScale);
            float dx = cornerX - camera.x;
            float dy = cornerY - camera.y;
            float dz = cornerZ - camera.z;
            if (forward.x * dx + forward.y * dy + forward.z * dz < 0.05f) {
                continue;
            }
            Object projected;
            try {
                projected = HitTester.worldToScreen(view.getView(), new Vector3(cornerX, cornerY, cornerZ));
            } catch (Throwable e) {
                projected = ErrorLogger.createFailure(e);
            }
            if (projected instanceof Failure) {
                projected = null;
            }
            ScreenPoint point = (ScreenPoint) projected;
            if (point != null) {
                minX = Math.min(minX, point.x / viewWidth);
                maxX = Math.max(maxX, point.x / viewWidth);
                minY = Math.min(minY, point.y / viewHeight);
                maxY = Math.max(maxY, point.y / viewHeight);
            }
        }
        // The min/max sentinels still crossed means no corner was in front or projected, so null
        // is returned.
        return minX > maxX ? null : new float[] {minX, minY, maxX, maxY};
    }

    /**
     * Returns a pair of whether a point raised to 0.45 of the body height above the given position
     * projects within 30 pixels of the view, and the side sign; only the horizontal forward test
     * is applied, without the 0.05 depth cut.
     */
    public final Pair checkOnScreen(Vec3 vector) {
        SceneView view = sceneView;
        Vec3 target = vector.withY(height * 0.45f + vector.y);
        Vec3 camera = getCameraPosition();
        Vec3 flatForward = getForward().flattened().normalized();
        Vec3 toTarget = target.minus(camera).flattened().normalized();
        float side = toTarget.dot(MathUtils.perpendicular(flatForward));
        boolean onScreen = false;
        if (toTarget.dot(flatForward) > 0.0f) {
            Object projected;
            try {
                projected = HitTester.worldToScreen(view.getView(), target.toVector3());
            } catch (Throwable throwable) {
                projected = ErrorLogger.createFailure(throwable);
            }
            ScreenPoint point = (ScreenPoint) (projected instanceof Failure ? null : projected);
            // The margin uses the view's pixel size, not the viewport.
            if (point != null && point.x > -30.0f && point.x < view.getWidth() + 30
                    && point.y > -30.0f && point.y < view.getHeight() + 30) {
                onScreen = true;
            }
        }
        return new Pair(Boolean.valueOf(onScreen), Float.valueOf(side));
    }

    /**
     * Drops the event once disposed; otherwise sends a copy of the payload tagged with its name,
     * so the caller's map is left unchanged.
     */
    public final void sendEvent(String name, Map payload) {
        if (disposed) {
            return;
        }
        HashMap map = new HashMap<>(payload);
        // A "type" key already in the payload is overwritten by the event name.
        map.put("type", name);
        channel.invokeMethod("event", map, null);
    }

    public final void sendSpaceState(String scanStatus) {
        scanState = scanStatus;
        Vec3 target;
        // With followsTouch on, the newest touch point is the target; an empty path, or off, falls
        // back to cameraPosition.
        if (followsTouch) {
            ArrayList path = touchPath;
            target = (Vec3) (path.isEmpty() ? null : path.get(path.size() - 1));
            if (target == null) {
                target = cameraPosition;
            }
        } else {
            target = cameraPosition;
        }
        Pair[] pairs = new Pair[4];
        Pair visibility = checkOnScreen(target);
        Boolean onScreen = (Boolean) visibility.first;
        float side = ((Number) visibility.second).floatValue();
        pairs[0] = new Pair("state", scanStatus);
        pairs[1] = new Pair("onScreen", onScreen);
        pairs[2] = new Pair("side", (double) side);
        pairs[3] = new Pair("check", checkId);
        sendEvent("space", MapUtils.mapOf(pairs));
    }

    /**
     * Same "space" event as sendSpaceState but without projecting anything: onScreen is always
     * false and side is 0.
     */
    public final void sendSpaceStateHidden(String scanStatus) {
        scanState = scanStatus;
        Pair[] pairs = new Pair[4];
        pairs[0] = new Pair("state", scanStatus);
        pairs[1] = new Pair("onScreen", Boolean.FALSE);
        pairs[2] = new Pair("side", 0.0);
        pairs[3] = new Pair("check", checkId);
        sendEvent("space", MapUtils.mapOf(pairs));
    }

    /**
     * Runs once: marks the view destroyed and disposed, unhooks the lifecycle observer and the
     * channel handler, stops the worker thread, releases the scene and moves the lifecycle
     * registry to DESTROYED.
     */
    @Override
    public final void dispose() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        // Setting disposed before release keeps any event raised during teardown off the channel.
        disposed = true;
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.removeObserver(lifecycleObserver);
        }
        channel.setMethodCallHandler(null);
        HandlerThread workerThread = this.workerThread;
        if (workerThread != null) {
            // quitSafely lets messages already due on the worker thread finish before its looper
            // stops.
            workerThread.quitSafely();
        }
        // release has its own guard, so an earlier direct release call makes this a no-op.
        release();
        try {
            // A failure while moving to DESTROYED is logged so dispose still completes.
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        } catch (Throwable throwable) {
            ErrorLogger.createFailure(throwable);
        }
        log("disposed");
    }
}

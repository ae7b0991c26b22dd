/*
 * Reports AR tracking status as an event and answers aim requests by simulating a projectile's
 * flight toward the target's head. updateStatus moves stored world positions when a re-detected
 * ground plane shifts, counts tracked upward planes and sends a "status" event. evaluateTarget
 * plans a move, steps it until it reaches the head, the floor or an obstacle, and places pooled
 * dots along the path and a ring marker at the end. It returns onTarget plus optional normalized
 * screen keys for the marker (lx, ly, lr) and the model's box (bx, by, bw, bh). Both methods share
 * mutable fields, chiefly groundLevel, state, trajectory and the dot pools and markers.
 */
package app.ar;

import android.os.HandlerThread;

import arview.ArViewBase;
import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import com.google.ar.core.Plane;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import host.ArContext;
import io.flutter.plugin.platform.PlatformView;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import messaging.Channel;
import nodes.ImageNode;
import nodes.ModelNode;
import nodes.SceneNode;
import nodes.SphereNode;
import projection.ArEngine;
import app.camera.util.MathUtils;
import vecmath.Matrix4;
import vecmath.ScreenPoint;
import vecmath.Vector3;
import vecmath.Vector4;
import view.SceneView;

/**
 * State is kept in public mutable fields that both methods read and write, so their values persist
 * between calls and between the two methods.
 */
public final class ArPlatformView implements PlatformView, androidx.lifecycle.t_2 {
    public float currentTime;
    public int freeCells;
    public float timeInAir;
    public boolean ready;
    public int tickCount;
    public HandlerThread workerThread;
    public float aimRadius;
    public boolean followsTouch;
    public boolean hidden;
    public HopArc arc;
    public boolean captureArmed;
    public boolean isActive;
    public ImageNode primaryNode;
    public ImageNode endMarker;
    public boolean isVisible;
    public boolean landsOnFloor;
    public boolean dotsVisible;
    public float lastStatusTime;
    public boolean arrowVisible;
    public ModelNode label;
    public boolean depthEnabled;
    public String pendingModel;
    public DepthBuffer depthBuffer;
    public boolean burrowed;
    public final ArContext context;
    public final Channel channel;
    public final ModelCache modelCache;
    public final HashMap animations;
    public float height;
    public boolean isShowingHint;
    public CaptureState state;
    public String groundType;
    public Vec3 captureFrom;
    public Vec3 targetPos;
    public float boundsHalf;
    public String currentAnim;
    public String hintText;
    public String scanState;
    public String checkId;
    public boolean outlineShown;
    public float curveT;
    public final ArrayList hazards;
    public float darkUntil;
    /**
     * hitDots and missDots are filled together with 20 spheres each on the first evaluateTarget
     * call; only one pool is shown per call, chosen by whether the path reached the target.
     */
    public final ArrayList hitDots;
    public final ArrayList missDots;
    /**
     * Holds the simulated path of the latest evaluateTarget call; it is cleared at the start of
     * each call, and index 0 is the move's start position.
     */
    public final ArrayList trajectory;
    public final TapTracker tapTracker;
    public Vec3 targetVel;
    public final String fallbackMode;
    public final String defaultFallback;
    public final boolean cameraMode;
    public final boolean arMode;
    public final ArSession arSessionHolder;
    public final SceneView sceneView;
    public final SceneNode bodyNode;
    public final SceneNode rootNode;
    public Map config;
    public final ImageNode ballNode;
    public final MaterialInstance baseMaterial;
    /**
     * Floor height; when null the simulation uses 1.3 below the start point as the floor, and no
     * ring marker is placed.
     */
    public Float groundLevel;

    /**
     * Stamps lastStatusTime with currentTime before anything else, so the stamp updates even when
     * no ground shift or plane count applies.
     */
    public final void updateStatus() {
        lastStatusTime = currentTime;
        int planeCount = 0;
        final boolean arMode = this.arMode;
        // Follow a re-detected ground plane when its height shifts moderately
        if (arMode && state == CaptureState.PLACED) {
            final Float prev = this.groundLevel;
            if (prev != null) {
                final float prevGround = prev;
                final Q5.g_2 plane = findPlaneHit();
                if (plane != null) {
                    final Object newGround = plane.a;
                    final float delta = ((Number) newGround).floatValue() - prevGround;
                    // Only moderate shifts are followed: with previous ground 0.00 and a new value
                    // of 0.10, delta is 0.10 and every stored height below rises by 0.10, while a
                    // shift of 0.8 or 0.01 leaves all state unchanged.
                    if (Math.abs(delta) > 0.02f && Math.abs(delta) < 0.6f) {
                        this.groundLevel = (Float) newGround;
                        this.groundType = (String) plane.b;
                        captureFrom = captureFrom.withY(captureFrom.y + delta);
                        this.targetPos = this.targetPos.withY(this.targetPos.y + delta);
                        final HopArc arc = this.arc;
                        if (arc != null) {
                            final Vec3 from = arc.from.withY(arc.from.y + delta);
                            final Vec3 to = arc.to.withY(arc.to.y + delta);
                            // The arc is rebuilt with the same height, duration and start time, so
                            // a hop in progress keeps its timing and only its endpoints move.
                            this.arc = new HopArc(arc.height, arc.duration, arc.startTime, from, to);
                        }
                        final List<Vec3> hazards = this.hazards;
                        for (int i = 0, size = hazards.size(); i < size; ++i) {
                            // The result of withY is stored back at the same index, so the list
                            // keeps its size and order.
                            hazards.set(i, hazards.get(i).withY(hazards.get(i).y + delta));
                        }
                    }
                }
            }
        }
        if (arMode) {
            final ArViewBase arView = this.arSessionHolder;
            if (arView != null) {
                final Session session = arView.getSession();
                if (session != null) {
                    final Collection<Plane> planes = session.getAllTrackables(Plane.class);
                    if (planes != null && !planes.isEmpty()) {
                        for (Plane it : planes) {
                            // Only planes that are both TRACKING and HORIZONTAL_UPWARD_FACING are
                            // counted; without AR mode, a session or any planes, the count stays
                            // 0.
                            if (it.getTrackingState() == TrackingState.TRACKING && it.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING) {
                                if (++planeCount < 0) throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                }
            }
        }
        // AR mode wins over camera mode, and "world" is reported when neither is set; the fallback
        // is fallbackMode, or defaultFallback when that is null.
        final String mode = arMode ? "ar" : (cameraMode ? "cam" : "world");
        final String fb = this.fallbackMode != null ? this.fallbackMode : defaultFallback;
        // lidar and people are always reported false, and phase reads state's name, so state must
        // be non-null when this runs.
        sendEvent("status", R5.x_2.d(new Q5.g_2[]{
            new Q5.g_2("mode", mode),
            new Q5.g_2("fallback", fb),
            new Q5.g_2("tracking", this.currentAnim),
            new Q5.g_2("planes", planeCount),
            new Q5.g_2("ground", this.groundType),
            new Q5.g_2("lidar", Boolean.FALSE),
            new Q5.g_2("people", Boolean.FALSE),
            new Q5.g_2("depth", this.depthEnabled),
            new Q5.g_2("model", this.isVisible),
            new Q5.g_2("modelSource", this.hintText),
            new Q5.g_2("phase", this.state.getName()),
            new Q5.g_2("space", this.scanState),
            new Q5.g_2("check", this.checkId),
            new Q5.g_2("freeCells", this.freeCells)}));
    }

    /**
     * Missing or non-numeric parameters fall back to defaults: power 1, aimX 0, spin 0, size 0.5,
     * and dots true when "dots" is not a Boolean.
     */
    public final Map evaluateTarget(Map params) {
        // Any of these hides everything and returns only onTarget false: already active, "active"
        // not exactly Boolean.TRUE, phase not PLACED, following touch, hidden, or the root node
        // not ready.
        if (isActive || !Objects.equals(params.get("active"), Boolean.TRUE) || state != CaptureState.PLACED
                || followsTouch || hidden || !rootNode.isReady()) {
            hideAll();
            return R5.x_2.c(new Q5.g_2("onTarget", Boolean.FALSE));
        }
        final Double t0 = toDouble(params.get("power"));
        final float power = t0 != null ? t0.floatValue() : 1.0f;
        final Double t1 = toDouble(params.get("aimX"));
        final float aimX = t1 != null ? t1.floatValue() : 0f;
        final Double t2 = toDouble(params.get("spin"));
        final float spin = t2 != null ? t2.floatValue() : 0f;
        final boolean bubble = "bubble".equals(params.get("kind"));
        final Double t3 = toDouble(params.get("size"));
        final float size = t3 != null ? t3.floatValue() : 0.5f;
        MoveCommand move = planJump(power, aimX, spin, bubble, size);
        final float profileHalf = move.clearance;
        updateDepth();
        final ArrayList<Vec3> points = this.trajectory;
        points.clear();
        this.landsOnFloor = false;
        final Vec3 head = getHeadPosition();
        // A point counts as a hit within jump range plus the move's clearance, so a larger
        // clearance widens the catch radius.
        final float reach = getJumpRange() + profileHalf;
        Vec3 pos = move.position;
        final float span = move.span;
        final Float cached = this.groundLevel;
        final float floorFor = cached != null ? cached : (pos.y - 1.3f);
        // Curved moves run 1.2 past their span and straight ones 2.4; at a step of 1/180 a
        // straight move takes at most 432 steps.
        final float limit = move.curved ? 1.2f + span : 2.4f;
        Vec3 vel = move.velocity;
        Vec3 heading = move.heading;
        final float dt = 1f / 180f;
        points.add(pos);

        // Simulate the flight in fixed steps until it reaches the target, the floor or an obstacle
        float time = 0f;
        boolean onTarget = false;
        while (time < limit) {
            time += dt;
            vel = computeBubbleMove(pos, vel, move.control, move.drag, head, dt);
            pos = pos.add(vel.scale(dt));
            // Until span, the shown point is offset by heading times sin(pi·t/span), which is zero
            // at both ends; with span 0.5 at t 0.25 the full heading offset is applied.
            final Vec3 curveOff = time >= span ? Vec3.ZERO : heading.scale((float) Math.sin(time * 3.1415927f / span));
            final Vec3 displayPos = pos.add(curveOff);
            // At the first step past span the offset is already zero, so pos is unchanged;
            // velocity gains heading·(pi/span)·cos(pi), which is −(pi/span)·heading, the offset's
            // rate at its end, and clearing heading makes this run only once.
            if (!Objects.equals(heading, Vec3.ZERO) && time >= span) {
                final float curveAmp = 3.1415927f / span;
                vel = vel.add(heading.scale(curveAmp * (float) Math.cos(Math.min(time, span) * 3.1415927f / span)));
                pos = displayPos;
                heading = Vec3.ZERO;
            }
            points.add(displayPos);
            // Tests run in this order, so a point that is near the head and also at floor level
            // reports onTarget, not a floor landing.
            if (displayPos.subtract(head).length() < reach) {
                onTarget = true;
                break;
            }
            // Subtracting profileHalf makes the floor test use the projectile's bottom rather than
            // its center.
            if (displayPos.y - profileHalf <= floorFor) {
                this.landsOnFloor = true;
                break;
            }
            // A collision ends the path with neither onTarget nor landsOnFloor set.
            if (findCollision(profileHalf, displayPos, head) != null) {
                break;
            }
        }
        final Map output = R5.x_2.c(new Q5.g_2("onTarget", onTarget));

        final boolean dots = params.get("dots") instanceof Boolean t ? t : true;
        // Dot pools and both ring sprites are built once, when hitDots is first empty; hitDots
        // uses the named color and missDots uses -1 in its place.
        if (this.hitDots.isEmpty()) {
            for (boolean intensity : new boolean[]{true, false}) {
                final MaterialInstance mat = getMaterial(0.4f, intensity ? MathUtils.colorByName("nice") : -1);
                final ArrayList<SceneNode> bin = intensity ? this.hitDots : this.missDots;
                for (int i = 0; i < 20; i++) {
                    final Engine engine = sceneView.getEngine();
                    final SceneNode node = new SphereNode(engine, 1f, 6, 8, mat, 68);
                    node.setVisible(false);
                    bodyNode.addChild(node);
                    bin.add(node);
                }
            }
            final int cyan = BitmapPrimitives.colorTeal;
            this.primaryNode = createBitmapSprite(BitmapPrimitives.createRingBitmap(0.16f, MathUtils.colorByName("nice")));
            this.endMarker = createBitmapSprite(BitmapPrimitives.createRingBitmap(0.16f, -1));
        }
        this.dotsVisible = true;
        final Vec3 cam = getCameraPosition();
        final Vec3 forward = getForward();
        final Vec3 head2 = getHeadPosition();

        int count = points.size();
        if (onTarget) {
            // cut the path where it enters the target
            final float nearLimit = Math.max(height * 0.55f, boundsHalf) + 0.07f;
            for (int i = 0, len = points.size(); i < len; i++) {
                if (points.get(i).subtract(head2).length() < nearLimit) { count = i; break; }
            }
        }

        int startIdx = 0;

        // skip points too close to the camera
        while (startIdx < count && points.get(startIdx).subtract(cam).length() < 0.45f) startIdx++;
        final int visibleSpan = count - startIdx;

        final float[] screenBounds = dots ? computeScreenBounds() : null;

        // Depth of the head along the view direction; only dots nearer than this are tested
        // against the target's screen area.
        final float dotDist = head2.subtract(cam).dot(forward);

        // The viewport size is used when positive, otherwise the view's size, floored at 1 so the
        // divisions below never divide by zero.
        final float vw = sceneView.getView().getViewport().width > 0f ? sceneView.getView().getViewport().width : Math.max(1f, (float) sceneView.getWidth());
        final float vh = sceneView.getView().getViewport().height > 0f ? sceneView.getView().getViewport().height : Math.max(1f, (float) sceneView.getHeight());

        final ArrayList<SphereNode> activePool = onTarget ? this.hitDots : this.missDots;
        final ArrayList<SphereNode> mutePool = onTarget ? this.missDots : this.hitDots;
        for (final SphereNode node : mutePool) {
            node.setVisible(false);
        }

        for (int i = 0, len = activePool.size(); i < len; i++) {
            final SphereNode node = activePool.get(i);

            // Fewer than 4 visible points, or dots turned off, hides every dot in the active pool.
            if (!dots || visibleSpan < 4) {
                node.setVisible(false);
                continue;
            }

            // Samples spread evenly but never reach the last point: with 20 dots, startIdx 2 and
            // visibleSpan 43, dot 0 takes index 2 + 42/21 = 4 and dot 19 takes 2 + 840/21 = 42,
            // below the last index 44.
            final int idx = startIdx + (i + 1) * (visibleSpan - 1) / (activePool.size() + 1);
            final Vec3 sample = points.get(idx);
            // hide dots in front of the target that fall inside the target's screen area
            if (screenBounds != null && sample.subtract(cam).dot(forward) < dotDist) {
                ScreenPoint sp;
                try {
                    sp = ArEngine.projectToScreen(sceneView.getView(), sample.toVector3());
                } catch (Throwable ignored) {
                    sp = null;
                }
                if (sp != null) {
                    final float sx = sp.x / vw;
                    final float sy = sp.y / vh;
                    if (sx >= screenBounds[0] && sx <= screenBounds[2] && sy >= screenBounds[1] && sy <= screenBounds[3]) {
                        node.setVisible(false);
                        continue;
                    }
                }
            }

            node.setPosition(sample.toVector3());
            // Dots grow with distance: 2 units away gives 0.015, and the clamp keeps every scale
            // between 0.006 and 0.035.
            final float dotScale = MathUtils.clamp(sample.subtract(cam).length() * 0.0075f, 0.006f, 0.035f);
            node.setScale(new Vector3(dotScale, dotScale, dotScale));
            node.setVisible(true);
        }

        this.arrowVisible = false;
        // primaryNode marks the target and endMarker a floor landing; the one not in use is hidden
        // first so only one ring can show.
        final SceneNode hiddenMarker = onTarget ? this.endMarker : this.primaryNode;
        if (hiddenMarker != null) hiddenMarker.setVisible(false);
        final SceneNode active = onTarget ? this.primaryNode : this.endMarker;
        final Vec3 endPt = count > 0 ? points.get(count - 1) : null;
        final Float ground = this.groundLevel;
        final Vec3 markerPos;
        // On a hit the ring sits under the root node and on a floor landing under the last drawn
        // point, 0.016 above the floor in both; otherwise no marker is placed.
        if (ground != null) {
            if (onTarget) {
                final Vector3 rootPos = rootNode.getPosition();
                markerPos = new Vec3(rootPos.x, ground + 0.016f, rootPos.z);
            } else if (landsOnFloor && endPt != null) {
                markerPos = endPt.withY(ground + 0.016f);
            } else {
                markerPos = null;
            }
        } else {
            markerPos = null;
        }

        Map boundsExtra = Collections.emptyMap();
        Map extra = boundsExtra;
        if (active != null && markerPos != null) {
            final float ringScale = onTarget ? boundsHalf * 2.4f : 0.18f;
            active.setPosition(markerPos.toVector3());
            active.setScale(new Vector3(ringScale, 1f, ringScale));
            this.arrowVisible = onTarget;
            final SceneNode ball = this.ballNode;
            // When the ball node is ready on a hit, the ring is hidden but its screen position is
            // still reported, and the radius for the size estimate comes from getCurrentPose
            // instead of half the ring scale.
            final boolean ballShown = onTarget && ball != null && ball.isReady();
            active.setVisible(!ballShown);
            final float feetY = ballShown ? ((Number) getCurrentPose().b).floatValue() : ringScale * 0.5f;
            final Vec3 ori = getForward();
            // Markers less than 0.05 in front of the camera give no screen keys, avoiding
            // projection of points behind the viewer.
            final boolean behindCamera = markerPos.subtract(getCameraPosition()).dot(ori) < 0.05f;
            if (!behindCamera) {
                final float flyVw = sceneView.getView().getViewport().width > 0f ? sceneView.getView().getViewport().width : Math.max(1f, (float) sceneView.getWidth());
                final float flyVh = sceneView.getView().getViewport().height > 0f ? sceneView.getView().getViewport().height : Math.max(1f, (float) sceneView.getHeight());
                ScreenPoint sp;
                try {
                    sp = ArEngine.projectToScreen(sceneView.getView(), markerPos.toVector3());
                } catch (Throwable ignored) {
                    sp = null;
                }
                if (sp != null) {
                    final float sx = sp.x / flyVw;
                    final float sy = sp.y / flyVh;
                    // lx and ly are added only when the marker projects inside the normalized
                    // viewport, so lr below is only ever added alongside them.
                    if (0f <= sx && sx <= 1f && 0f <= sy && sy <= 1f) {
                        extra = R5.x_2.e(new Q5.g_2[]{new Q5.g_2("lx", (double) sx), new Q5.g_2("ly", (double) sy)});
                        // project a point at the marker's radius to get its on-screen radius
                        ScreenPoint wsp;
                        try {
                            // A point offset sideways on the horizontal plane by the radius is
                            // projected; lr is its pixel distance from the marker over the
                            // viewport width, so 30 pixels on a 1080-wide view gives about 0.028.
                            final Vec3 flat = ori.horizontal().normalize();
                            final Vec3 side = MathUtils.perpendicular(flat);
                            final Vec3 wing = markerPos.add(side.scale(feetY));
                            wsp = ArEngine.projectToScreen(sceneView.getView(), wing.toVector3());
                        } catch (Throwable ignored) {
                            wsp = null;
                        }
                        if (wsp != null) {
                            final float dx = wsp.x - sp.x;
                            final float dy = wsp.y - sp.y;
                            extra.put("lr", (double) ((float) Math.sqrt(dy * dy + dx * dx) / flyVw));
                        }
                    }
                }
            }
        } else if (active != null) {
            active.setVisible(false);
        }

        LinkedHashMap merged = R5.x_2.f(output, extra);

        final ModelNode label = this.label;
        // Model bounds are reported only when a label exists, the model is visible, and no model
        // is pending or it is burrowed.
        if (label != null && isVisible && (pendingModel == null || this.burrowed)) {
            final float vw2 = sceneView.getView().getViewport().width > 0f ? sceneView.getView().getViewport().width : Math.max(1f, (float) sceneView.getWidth());
            final float vh2 = sceneView.getView().getViewport().height > 0f ? sceneView.getView().getViewport().height : Math.max(1f, (float) sceneView.getHeight());
            final Vec3 o = getCameraPosition();
            final Vec3 ori2 = getForward();
            final Matrix4 tf = label.getTransform();
            final Vector3 c = label.getCenter();
            final Vector3 h = label.getHalfExtents();
            final float hz = h.z, hy = h.y, hx = h.x;
            final Float ground2 = this.groundLevel;
            // Extremes start at the opposite float limits so the first projected corner sets all
            // four.
            float maxSY = -3.4028235E38f, minSX = Float.MAX_VALUE, minSY = Float.MAX_VALUE, maxSX = -3.4028235E38f;
            boolean allInFront = true;
            // project the corners of the model's box to normalized screen coordinates
            for (int i = 0; i < 8; i++) {
                final Vector4 w = tf.transform(new Vector4(
                    c.x + ((i & 1) == 0 ? -hx : hx),
                    c.y + ((i & 2) == 0 ? -hy : hy),
                    c.z + ((i & 4) == 0 ? -hz : hz), 1f));
                final float lwx = w.x;
                // corners are not placed below the ground level
                final float lwy = (ground2 != null) ? Math.max(w.y, ground2) : w.y;
                final float lwz = w.z;
                final float tmpDot = (lwz - o.z) * ori2.z
                    + ((lwy - o.y) * ori2.y + (lwx - o.x) * ori2.x);
                // A single corner behind the camera or failing to project drops the whole box,
                // since a partial box would misstate the extent.
                if (tmpDot < 0.05f) { allInFront = false; break; } // corner behind camera

                ScreenPoint sp;
                try {
                    sp = ArEngine.projectToScreen(sceneView.getView(), new Vector3(lwx, lwy, lwz));
                } catch (Throwable ignored) {
                    sp = null;
                }
                if (sp == null) { allInFront = false; break; }
                minSX = Math.min(minSX, sp.x / vw2);
                maxSX = Math.max(maxSX, sp.x / vw2);
                minSY = Math.min(minSY, sp.y / vh2);
                maxSY = Math.max(maxSY, sp.y / vh2);
            }
            // The box is clipped to the viewport and kept only if at least one pixel wide and
            // tall: with x from −0.1 to 0.3 on a 1000-wide view, it clips to 0 to 0.3, 300 pixels.
            if (allInFront) {
                final float boxX0 = Math.max(minSX, 0f);
                final float boxY0 = Math.max(minSY, 0f);
                final float boxX1 = Math.min(maxSX, 1f);
                final float boxY1 = Math.min(maxSY, 1f);
                final float bw = boxX1 - boxX0;
                if (bw * vw2 >= 1f) {
                    final float bh = boxY1 - boxY0;
                    if (bh * vh2 >= 1f) {
                        boundsExtra = R5.x_2.d(new Q5.g_2[]{
                            new Q5.g_2("bx", (double) boxX0), new Q5.g_2("by", (double) boxY0),
                            new Q5.g_2("bw", (double) bw),    new Q5.g_2("bh", (double) bh)});
                    }
                }
            }
        }

        // boundsExtra stays empty unless a box was found, so callers must treat bx, by, bw and bh
        // as optional keys.
        return R5.x_2.f(merged, boundsExtra);
    }
}

/*
 * Turns string actions from a map into state changes and events for one placed figure, while
 * sharing fields for position, timing and flags with the rest of the class. handleAction reads the
 * action name from the map and first handles the actions allowed in any state. It then handles a
 * return from the GONE state. Every other action requires state PLACED, an enabled root node and
 * the figure not hidden. Target spots are chosen by sampling candidate points and testing them
 * with PathChecker or the obstacle checks; movement then goes through startPath, and results are
 * reported with sendEvent. applyConfig adjusts tuning fields, canPlaceAt tests a point, and
 * spawnRing creates the sphere that later actions check through activeRing.
 */
package app.ar;

import app.arscene.ArSceneView;
import app.arsession.Session;
import app.bridge.Channel;
import app.camera.util.Closeables;
import app.camera.util.MathUtils;
import app.collections.MapUtils;
import app.host.ArContext;
import app.lang.Pair;
import app.math.Vector3;
import app.nodes.ImageNode;
import app.nodes.SceneNode;
import app.nodes.SphereNode;
import app.scene.SceneView;
import android.content.Context;
import android.graphics.Color;
import android.os.HandlerThread;
import android.widget.FrameLayout;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ArPlatformView implements io.flutter.plugin.platform.f_2, androidx.lifecycle.t_2 {

    public float nextPeekTime;
    public float danceBpm;
    public float danceStartTime;
    public Vec3 cachedTarget;
    public String anchorId;
    public float magnetStrength;
    public float fadeSpeed;
    /**
     * The clock that action timestamps are copied from: sadStartTime, callStartTime,
     * danceStartTime, lastLandTime and nextPeekTime are all set from it.
     */
    public float currentTime;
    public boolean aimed;
    public float yaw;
    public float lastLandTime;
    public boolean isVisible;
    public int animationFrame;
    public HandlerThread workerThread;
    public float hoverHeight;
    public boolean followsTouch;
    public boolean hidden;
    public HopArc arc;
    public boolean captureArmed;
    public boolean isActive;
    public ImageNode effectNode;
    public boolean blocked;
    public SceneNode markerNode;
    public boolean ready;
    public String currentPose;
    /**
     * Set by spawnRing. While it is non-null, return, run, hide and spawnRing itself all refuse to
     * act.
     */
    public ObjectState activeRing;
    public boolean burrowed;
    public final Context context;
    public final ArContext arContext;
    public final androidx.lifecycle.v_2 lifecycleRegistry;
    public final Channel channel;
    public final FrameLayout container;
    public final CameraLifecycleObserver lifecycleObserver;
    public final HashMap animations;
    public final HashMap entityMap;
    public float height;
    public float dodgeBase;
    public float hopPeriod;
    public boolean ringEnabled;
    public CaptureState state;
    public float cameraDistance;
    public String groundType;
    public Vec3 position;
    public Vec3 lastPosition;
    public float hopProgress;
    public float nextHopTime;
    public float boostFactor;
    public float boundsHalf;
    public String highlightKey;
    public String hintText;
    public final float hitOffset;
    public float goneTimer;
    public float hitScale;
    public float ringPeriod;
    public float friendlyBonus;
    public final ArrayList obstacles;
    public float aimRadius;
    public final ArrayList listeners;
    public float callStartTime;
    public final ArrayList hazards;
    /**
     * -1 is the cleared value, written by stop and happy and by a successful hide. sad sets it to
     * currentTime.
     */
    public float sadStartTime;
    public float alertStartTime;
    public final boolean arMode;
    public final ArView arView;
    public final SceneView sceneView;
    public final SceneNode worldNode;
    public final SceneNode rootNode;
    public final SceneNode offsetNode;
    public final SceneNode scaleNode;
    public Map config;
    public final ImageNode bubbleNode;
    public final ImageNode endMarker;
    public final MaterialInstance material;
    /**
     * Null until a floor height is known. Return and run skip their floor-based searches while it
     * is null, canPlaceAt in AR mode then returns true, and hide outside AR mode uses 0 instead.
     */
    public Float floorY;

    /**
     * Returns a map whose "ok" entry is true on success; hide also adds "how". Any unknown action,
     * a wrong state, or a search that finds no spot returns the shared failure map instead.
     * Throwables are passed to rethrow and the result is thrown.
     */
    public final Map handleAction(Map args) {
        try {
            Map failed = MapUtils.mapOf(new Pair("ok", Boolean.FALSE));
            Object rawKind = args.get("kind");
            String kind;
            // A missing or non-String "kind" leaves kind null, which skips all handling and
            // returns the failure map.
            if (rawKind instanceof String) {
                kind = (String) rawKind;
            } else {
                kind = null;
            }
            if (kind != null) {
                Map done = MapUtils.mapOf(new Pair("ok", Boolean.TRUE));
                // stop and reset are checked before any state gate, so they succeed in every
                // state.
                if (kind.equals("stop")) {
                    this.danceBpm = 0.0F;
                    this.sadStartTime = -1.0F;
                    return done;
                }
                if (kind.equals("reset")) {
                    reset();
                    this.captureArmed = false;
                    return done;
                }
                boolean isReturn = kind.equals("return");
                SceneNode root = this.rootNode;
                // Returning from GONE needs the gone timer below zero and the root node disabled.
                // If cachedTarget or floorY is null, this branch ends without the PLACED switch
                // being tried, and the failure map is returned.
                if (isReturn && this.state == CaptureState.GONE && this.goneTimer < 0.0F && !root.isEnabled()) {
                    Vec3 home = this.cachedTarget;
                    if (home != null) {
                        Float floor = this.floorY;
                        if (floor != null) {
                            // Reappear at the last known spot, facing the camera and starting tiny.
                            Vec3 start = home.withY(floor + 0.01F);
                            this.position = start;
                            this.lastPosition = start;
                            this.cachedTarget = start;
                            Vec3 toCamera = getCameraPosition().subtract(this.position);
                            // atan2(x, z) turns the horizontal vector toward the camera into a
                            // yaw: a camera straight along +z gives 0, and one along +x gives
                            // about 1.571.
                            this.yaw = (float) Math.atan2(toCamera.x, toCamera.z);
                            root.setPosition(this.position.toVector3());
                            root.setEnabled(true);
                            this.offsetNode.setPosition(new Vector3(0.0F, 0.0F, 0.0F));
                            // The figure restarts at near-zero scale with hidden set, and hop,
                            // path, touch-follow and listener state are cleared.
                            this.scaleNode.setScale(new Vector3(0.001F, 0.001F, 0.001F));
                            this.hopProgress = 0.0F;
                            this.hidden = true;
                            this.arc = null;
                            this.callStartTime = -1.0F;
                            this.followsTouch = false;
                            this.listeners.clear();
                            this.anchorId = null;
                            this.animationFrame = 0;
                            float landTime = this.lastLandTime = this.currentTime;
                            this.aimed = false;
                            float period = this.hopPeriod;
                            // If randomRange yields 0.9 with hopPeriod 2 and currentTime 10, the
                            // next hop is due at 11.8.
                            this.nextHopTime = MathUtils.randomRange(0.6F, 1.2F) * period + landTime;
                            this.state = CaptureState.PLACED;
                            Pair[] pairs = new Pair[2];
                            // checkOnScreen returns a pair: its first value goes out as
                            // "onScreen", and its second value goes out as "side", converted to a
                            // double.
                            Pair screen = checkOnScreen(this.position);
                            Boolean onScreen = (Boolean) screen.first;
                            float side = ((Number) screen.second).floatValue();
                            pairs[0] = new Pair("onScreen", onScreen);
                            pairs[1] = new Pair("side", (double) side);
                            sendEvent("back", MapUtils.mapOfPairs(pairs));
                            return done;
                        }
                    }
                } else if (this.state == CaptureState.PLACED && root.isEnabled() && !this.hidden) {
                    // The switch runs on the string hash, and each case repeats an equals check. A
                    // different string with the same hash therefore breaks out to the failure map.
                    switch (kind.hashCode()) {
                        case -934396624: {
                            // Return is refused while following touch or while a ring is active.
                            if (!kind.equals("return") || this.followsTouch || this.activeRing != null) {
                                break;
                            }
                            Float floor = this.floorY;
                            Vec3 target = null;
                            if (floor != null) {
                                float floorHeight = floor;
                                Vec3 camera = getCameraPosition();
                                Vec3 forward = getForward().horizontal().normalize();
                                // The preferred distance is cameraDistance clamped between 1.8 and
                                // 4.8. It is tried first at each search angle, before the fixed
                                // fallbacks.
                                float distance = MathUtils.clamp(this.cameraDistance, 1.8F, 4.8F);
                                PathChecker checker = new PathChecker(this);
                                try {
                                    // Look for a reachable spot in front of the camera.
                                    search:
                                    for (float angle : ArSupport.SEARCH_ANGLES) {
                                        // For each angle from SEARCH_ANGLES, the four distances
                                        // are tried in this order. The first reachable candidate
                                        // ends both loops.
                                        float[] distances = {distance, 2.6F, 2.2F, 3.2F};
                                        for (int index = 0; index < 4; index++) {
                                            Vec3 candidate = offsetPoint(angle, distances[index], floorHeight, camera, forward);
                                            if (checker.canReach(candidate, checker.owner.position)) {
                                                target = candidate;
                                                break search;
                                            }
                                        }
                                    }
                                } catch (Throwable error) {
                                    try {
                                        throw error;
                                    } finally {
                                        Closeables.closeFinally(checker, error);
                                    }
                                }
                                Closeables.closeFinally(checker, null);
                            }
                            // When no reachable spot is found, the last cached target is used. If
                            // that is also null, return fails.
                            if (target == null) {
                                target = this.cachedTarget;
                                if (target == null) {
                                    break;
                                }
                            }
                            setVisible(true);
                            // A target within 0.3 horizontally of the current position is treated
                            // as already back. The "back" event is sent right away with no path
                            // started.
                            if (target.subtract(this.position).horizontal().length() < 0.3F) {
                                Pair[] pairs = new Pair[2];
                                Pair screen = checkOnScreen(this.position);
                                Boolean onScreen = (Boolean) screen.first;
                                float side = ((Number) screen.second).floatValue();
                                pairs[0] = new Pair("onScreen", onScreen);
                                pairs[1] = new Pair("side", (double) side);
                                sendEvent("back", MapUtils.mapOfPairs(pairs));
                                return done;
                            }
                            startPath(target, false, null);
                            // anchorId is set after startPath, so it names the trip that was just
                            // started.
                            this.anchorId = "back";
                            return done;
                        }
                        case 113291: {
                            if (!kind.equals("run") || this.followsTouch || this.activeRing != null) {
                                break;
                            }
                            Float floor = this.floorY;
                            Vec3 target = null;
                            if (floor != null) {
                                float floorHeight = floor;
                                Vec3 camera = getCameraPosition();
                                Vec3 forward = getForward().horizontal().normalize();
                                Vec3 side = MathUtils.perpendicular(forward);
                                float sign;
                                // The sign records which side of the camera's line of sight the
                                // figure is on. Candidates on that side are tried first, then the
                                // opposite side.
                                if (this.position.subtract(camera).horizontal().dot(side) >= 0.0F) {
                                    sign = 1.0F;
                                } else {
                                    sign = -1.0F;
                                }
                                PathChecker checker = new PathChecker(this);
                                try {
                                    float[] signs = {sign, -sign};
                                    search:
                                    {
                                        // First try to run sideways, away from the camera's line of sight.
                                        for (int signIndex = 0; signIndex < 2; signIndex++) {
                                            float direction = signs[signIndex];
                                            float[] distances = {3.2F, 2.6F, 2.0F};
                                            for (int distanceIndex = 0; distanceIndex < 3; distanceIndex++) {
                                                float distance = distances[distanceIndex];
                                                float[] degrees = {0.0F, 25.0F, -25.0F, 50.0F};
                                                for (int degreeIndex = 0; degreeIndex < 4; degreeIndex++) {
                                                    float degree = degrees[degreeIndex];
                                                    // Each degree offset is turned into radians before
                                                    // rotation; for example, 25 becomes about 0.436. The
                                                    // candidate is the current position moved up to 3.2
                                                    // along the rotated side direction, then snapped to
                                                    // the floor height.
                                                    Vec3 offset = MathUtils.rotate(side.scale(direction),
                                                            degree * 3.1415927F / 180.0F);
                                                    Vec3 candidate = this.position.add(offset.scale(distance)).withY(floorHeight);
                                                    float fromCamera = candidate.subtract(camera).horizontal().length();
                                                    // A sideways candidate must be 1.2 to 6.0
                                                    // horizontally from the camera and reachable.
                                                    if (!(fromCamera < 1.2F) && !(fromCamera > 6.0F)
                                                            && checker.canReach(candidate, checker.owner.position)) {
                                                        target = candidate;
                                                        break search;
                                                    }
                                                }
                                            }
                                        }
                                        // Otherwise any reachable spot in front of the camera at a moderate distance.
                                        for (float angle : ArSupport.SEARCH_ANGLES) {
                                            // Fallback pass: points in front of the camera, kept
                                            // only if they lie 2.0 to 3.5 from the current
                                            // position. Distance from the camera is not checked in
                                            // this pass.
                                            float[] distances = {2.6F, 3.2F, 3.8F, 2.2F};
                                            for (int index = 0; index < 4; index++) {
                                                Vec3 candidate = offsetPoint(angle, distances[index], floorHeight, camera, forward);
                                                float fromPosition = candidate.subtract(this.position).horizontal().length();
                                                if (2.0F <= fromPosition && fromPosition <= 3.5F
                                                        && checker.canReach(candidate, checker.owner.position)) {
                                                    target = candidate;
                                                    break search;
                                                }
                                            }
                                        }
                                    }
                                } catch (Throwable error) {
                                    try {
                                        throw error;
                                    } finally {
                                        Closeables.closeFinally(checker, error);
                                    }
                                }
                                Closeables.closeFinally(checker, null);
                            }
                            // Unlike return, run has no cachedTarget fallback, so a failed search
                            // means the action fails.
                            if (target == null) {
                                break;
                            }
                            setVisible(true);
                            startPath(target, false, null);
                            this.anchorId = "ran";
                            return done;
                        }
                        case 113622:
                            if (!kind.equals("sad")) {
                                break;
                            }
                            this.sadStartTime = this.currentTime;
                            return done;
                        case 3045982:
                            if (!kind.equals("call")) {
                                break;
                            }
                            this.callStartTime = this.currentTime;
                            return done;
                        case 3202370: {
                            if (!kind.equals("hide")) {
                                break;
                            }
                            String how;
                            // Hide needs no touch-follow, no active ring and hidden false.
                            // Otherwise how stays null and the action fails.
                            if (!this.followsTouch && this.activeRing == null && !this.hidden) {
                                this.danceBpm = 0.0F;
                                this.sadStartTime = -1.0F;
                                Pair spot;
                                // In AR mode no obstacle search is done, so the result is always
                                // "burrow".
                                if (this.arMode) {
                                    spot = null;
                                } else {
                                    Float floor = this.floorY;
                                    float floorHeight;
                                    if (floor != null) {
                                        floorHeight = floor;
                                    } else {
                                        floorHeight = 0.0F;
                                    }
                                    Vec3 camera = getCameraPosition();
                                    Iterator iterator = this.obstacles.iterator();
                                    float best = Float.MAX_VALUE;
                                    spot = null;
                                    // Pick the nearest tall obstacle with a free spot behind it, seen from the camera.
                                    while (iterator.hasNext()) {
                                        Obstacle obstacle = (Obstacle) iterator.next();
                                        // Only obstacles whose top is at least 0.6 of the figure's
                                        // height above the floor count as cover. With height 1.0,
                                        // topY must be at least 0.6 above the floor.
                                        if (!(obstacle.topY - floorHeight < this.height * 0.6F)) {
                                            Vec3 base = new Vec3(obstacle.x, floorHeight, obstacle.z);
                                            Vec3 away = base.subtract(camera).horizontal().normalize();
                                            // The hiding spot sits past the obstacle on the side
                                            // away from the camera. With boundsHalf 0.4 and radius
                                            // 0.3, the offset is 0.15 + 0.3 + 0.05 = 0.5.
                                            float offset = Math.max(0.0F, this.boundsHalf - 0.25F) + obstacle.radius + 0.05F;
                                            Vec3 behind = base.add(away.scale(offset));
                                            float distance = behind.subtract(this.position).horizontal().length();
                                            // The hiding spot must be 0.6 to 2.0 from the figure
                                            // and nearer than the best spot found so far, so the
                                            // nearest valid obstacle wins.
                                            if (!(distance < 0.6F) && !(distance > 2.0F) && !(distance >= best)
                                                    && isInsideArc(behind) && isPointClear(behind)) {
                                                Vec3 approach = null;
                                                // When the straight line to the hiding spot is
                                                // blocked, side points are tried at 1.2, 1.8 and 2.5
                                                // times the offset. The figure's own side is tried
                                                // first. A side point must reach both the figure and
                                                // the hiding spot with clear paths.
                                                if (!isPathClear(this.position, behind)) {
                                                    // No straight path: try a detour around the obstacle.
                                                    Vec3 side = MathUtils.perpendicular(away);
                                                    float sign;
                                                    if (this.position.subtract(base).horizontal().dot(side) >= 0.0F) {
                                                        sign = 1.0F;
                                                    } else {
                                                        sign = -1.0F;
                                                    }
                                                    float[] spreads = {1.2F, 1.8F, 2.5F};
                                                    detour:
                                                    for (int spreadIndex = 0; spreadIndex < 3; spreadIndex++) {
                                                        float spread = spreads[spreadIndex];
                                                        float[] signs = {sign, -sign};
                                                        for (int signIndex = 0; signIndex < 2; signIndex++) {
                                                            float direction = signs[signIndex];
                                                            // With offset 0.5 and spread 1.2, the detour point
                                                            // lies 0.5 beyond the obstacle and 0.6 to one side
                                                            // of it.
                                                            Vec3 candidate = base.add(away.scale(offset))
                                                                    .add(side.scale(direction * offset * spread));
                                                            if (isInsideArc(candidate) && isPointClear(candidate)
                                                                    && isPathClear(this.position, candidate)
                                                                    && isPathClear(candidate, behind)) {
                                                                approach = candidate;
                                                                break detour;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    approach = behind;
                                                }
                                                if (approach != null) {
                                                    // The pair holds the final hiding spot first and the
                                                    // waypoint second. When the direct path is clear,
                                                    // both are the same point.
                                                    spot = new Pair(behind, approach);
                                                    best = distance;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (spot != null) {
                                    how = "behind";
                                } else {
                                    how = "burrow";
                                }
                                this.currentPose = how;
                                this.burrowed = false;
                                // The first peek is scheduled 1.6 to 2.2 after now, assuming
                                // randomRange keeps within its bounds. burrowed is reset so that
                                // peek is allowed again.
                                this.nextPeekTime = MathUtils.randomRange(1.6F, 2.2F) + this.currentTime;
                                if (spot != null) {
                                    startPath((Vec3) spot.first, false, (Vec3) spot.second);
                                    this.anchorId = "hide";
                                } else {
                                    Vec3 at = this.position;
                                    // A burrow does not move the figure. Twelve brown particles
                                    // are spawned just above its feet instead.
                                    spawnParticles(new Vec3(at.x + 0.0F, at.y + 0.03F, at.z + 0.0F), Color.rgb(140, 100, 60),
                                            12, 0.6F);
                                }
                                sendEvent("hidden", MapUtils.mapOf(new Pair("how", how)));
                            } else {
                                how = null;
                            }
                            if (how == null) {
                                break;
                            }
                            Pair[] result = new Pair[2];
                            result[0] = new Pair("ok", Boolean.TRUE);
                            result[1] = new Pair("how", how);
                            return MapUtils.mapOfPairs(result);
                        }
                        case 3436891:
                            // Peek only brings the scheduled peek time forward to now. It needs a
                            // pose set by hide and the figure not burrowed.
                            if (!kind.equals("peek") || this.currentPose == null || this.burrowed) {
                                break;
                            }
                            this.nextPeekTime = this.currentTime;
                            return done;
                        case 3529469:
                            if (!kind.equals("show")) {
                                break;
                            }
                            setVisible(true);
                            return done;
                        case 95350707: {
                            if (!kind.equals("dance")) {
                                break;
                            }
                            Double bpm = toDouble(args.get("bpm"));
                            this.danceBpm = MathUtils.clamp(bpm != null ? (float) bpm.doubleValue() : 110.0F, 40.0F, 200.0F);
                            this.danceStartTime = this.currentTime;
                            return done;
                        }
                        case 99047136: {
                            if (!kind.equals("happy")) {
                                break;
                            }
                            this.sadStartTime = -1.0F;
                            // A new HopArc starting and ending at the current position is only
                            // created when no arc is running and touch-follow is off. The
                            // particles are spawned either way.
                            if (this.arc == null && !this.followsTouch) {
                                this.arc = new HopArc(this.currentTime, 0.35F, 0.3F, this.position, this.position);
                            }
                            Vec3 head = getHeadPosition();
                            // The particles start 0.4 of the figure's height above the head
                            // position.
                            float lift = this.height * 0.4F;
                            spawnParticles(new Vec3(head.x + 0.0F, head.y + lift, head.z + 0.0F),
                                    MathUtils.colorFor("excellent"), 14, 1.0F);
                            return done;
                        }
                        default:
                            break;
                    }
                }
            }
            // Reached for unknown actions, failed gates, failed searches, and for a hide or return
            // that finds nothing.
            return failed;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The end marker is only toggled when it exists. Among the animation nodes, only the one whose
     * key equals highlightKey is enabled; with highlightKey null, only a null key would match.
     */
    public final void setModelVisible(boolean visible) {
        ImageNode marker = this.endMarker;
        if (marker != null) {
            marker.setEnabled(visible);
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.animations.entrySet()) {
            String key = (String) entry.getKey();
            ((ImageNode) entry.getValue()).setEnabled(visible && Objects.equals(key, this.highlightKey));
        }
    }

    @Override
    public final androidx.lifecycle.v_2 d() {
        return this.lifecycleRegistry;
    }

    /**
     * Outside AR mode, only isPointClear decides. In AR mode a floor probe is used only when
     * floorY is known, groundType is "plane", and both the AR view and its session exist.
     */
    public final boolean canPlaceAt(Vec3 point) {
        if (!this.arMode) {
            return isPointClear(point);
        }
        Float floor = this.floorY;
        if (floor != null) {
            float floorHeight = floor;
            if (Objects.equals(this.groundType, "plane")) {
                ArSceneView view = this.arView;
                if (view != null) {
                    Session session = view.getSession();
                    if (session != null) {
                        FloorProbe probe = new FloorProbe(session, floorHeight, this.height);
                        float x = point.x;
                        float z = point.z;
                        // The probe is built from the session, the floor height and the figure's
                        // height, and checks the point's x and z within a clearance derived from
                        // boundsHalf.
                        return probe.hasFloorAt(x, z, ArSupport.clearanceRadius(this.boundsHalf), false);
                    }
                }
            }
        }
        // When any of those AR prerequisites is missing, the point is accepted.
        return true;
    }

    /**
     * Each key is applied only when present in a usable form, so missing keys keep the previous
     * values. Calling with an empty map changes nothing.
     */
    public final void applyConfig(Map cfg) {
        Number heightValue = toDouble(cfg.get("height"));
        if (heightValue != null) {
            this.height = MathUtils.clamp((float) heightValue.doubleValue(), 0.3F, 2.0F);
        }
        Number dodgeValue = toDouble(cfg.get("dodgeBase"));
        if (dodgeValue != null) {
            // dodgeBase is the only numeric value stored without any bounding.
            this.dodgeBase = (float) dodgeValue.doubleValue();
        }
        Number hopValue = toDouble(cfg.get("hopPeriod"));
        if (hopValue != null) {
            // Math.max sets a floor on hopPeriod: a requested 1.0 becomes 1.5, and 3.0 stays 3.0.
            this.hopPeriod = Math.max(1.5F, (float) hopValue.doubleValue());
        }
        Object ringValue = cfg.get("ring");
        Boolean ring;
        // Only a real Boolean changes ringEnabled. Other types, such as the string "true", are
        // ignored.
        if (ringValue instanceof Boolean) {
            ring = (Boolean) ringValue;
        } else {
            ring = null;
        }
        if (ring != null) {
            this.ringEnabled = ring;
        }
        Number magnetValue = toDouble(cfg.get("magnet"));
        if (magnetValue != null) {
            this.magnetStrength = MathUtils.clamp((float) magnetValue.doubleValue(), 0.0F, 1.0F);
        }
        Number hitScaleValue = toDouble(cfg.get("hitScale"));
        if (hitScaleValue != null) {
            this.hitScale = MathUtils.clamp((float) hitScaleValue.doubleValue(), 0.8F, 2.0F);
        }
        Number ringPeriodValue = toDouble(cfg.get("ringPeriod"));
        if (ringPeriodValue != null) {
            this.ringPeriod = MathUtils.clamp((float) ringPeriodValue.doubleValue(), 0.8F, 3.5F);
        }
        Number bonusValue = toDouble(cfg.get("friendlyBonus"));
        if (bonusValue != null) {
            this.friendlyBonus = MathUtils.clamp((float) bonusValue.doubleValue(), 1.0F, 2.0F);
        }
    }

    /**
     * Returns false without side effects when there is no material or the figure is busy, hidden,
     * not placed or disabled. On success it leaves activeRing set, which blocks further rings and
     * movement actions.
     */
    public final boolean spawnRing(String kind, Vec3 pos) {
        Vec3 start;
        MaterialInstance materialInstance = this.material;
        if (materialInstance == null) {
            return false;
        }
        // isActive, an existing ring and touch-follow each block a new ring, as do any state other
        // than PLACED, a hidden figure or a disabled root.
        if (this.isActive || this.state != CaptureState.PLACED || this.activeRing != null || this.followsTouch || this.hidden || !this.rootNode.isEnabled()) {
            return false;
        }
        // Before the ring appears, visibility is turned off, dance and alert are cleared, and the
        // anchor is released.
        setVisible(false);
        this.danceBpm = 0.0F;
        this.alertStartTime = -1.0F;
        releaseAnchor();
        Vec3 dir = getCameraPosition().subtract(this.position).horizontal().normalize();
        Float floor = this.floorY;
        float y = floor != null ? floor.floatValue() : this.position.y;
        if (pos == null) {
            // Without a given position, the ring starts between the figure and the camera, 0.35
            // beyond boundsHalf and 0.25 above the floor. With boundsHalf 0.4, it sits 0.75 toward
            // the camera.
            start = this.position.add(dir.scale(this.boundsHalf + 0.35F)).withY(y + 0.25F);
        } else {
            start = pos;
        }
        Engine engine = this.sceneView.getEngine();
        SphereNode sphereNode = new SphereNode(engine, 1.0F, 16, 24, materialInstance, 68);
        float f = this.hitOffset;
        // The sphere is scaled uniformly by hitOffset, a final field.
        sphereNode.setScale(new Vector3(f, f, f));
        sphereNode.setPosition(start.toVector3());
        this.worldNode.addChild(sphereNode);
        Vec3 sideVec = MathUtils.perpendicular(dir);
        Vec3 zero = Vec3.ZERO;
        // The ring is given zero vectors for its other two motion values and the perpendicular of
        // the camera direction as its side vector. Its targetPose is set to the start point.
        ObjectState ringState = new ObjectState(sphereNode, start, zero, zero, sideVec, 0.0F, "great", false);
        ringState.targetPose = start;
        this.activeRing = ringState;
        spawnParticles(start, -1, 10, 0.8F);
        // onHit runs with the caller's kind only after the ring is registered and the particles
        // are spawned.
        onHit(kind);
        return true;
    }
}

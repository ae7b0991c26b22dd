/*
 * Hosts an AR scene in a Flutter view and runs a capture interaction: when a target is hit, the
 * view moves into a capturing state, spawns particles and reports events over a channel. Static
 * helpers cover curved and homing motion, parsing vectors from maps, tracking-status strings and
 * node teardown. Model loading tries the requested asset first, falls back once to the key held in
 * debugLabel, and reports a final failure as a "model" event. Each frame, updateDepth copies the
 * depth image and camera matrices into depthBuffer, and hitTestPoint later reads them to decide
 * whether a point lies behind real geometry. Stored time stamps are compared with currentTime to
 * throttle work and expire state.
 */
package app.ar;

import L3.x5_2;

import M3.J2_2;
import android.content.Context;
import android.graphics.Color;
import android.media.Image;
import android.opengl.Matrix;
import android.os.HandlerThread;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.gltfio.FilamentInstance;
import com.google.ar.core.Camera;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import io.flutter.plugin.platform.PlatformView;
import sensor.SensorNameResolver;
import util.CameraAvailability;
import app.camera.util.MathUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/// Flutter platform view hosting the AR scene.
public final class ArPlatformView implements PlatformView, androidx.lifecycle.t_2 {
    /**
     * Fallback model key read by loadFallbackModel, which nulls it before use, so each stored
     * value is tried at most once.
     */
    public String debugLabel;
    public float scanStart;
    public float currentTime;
    public boolean blocked;
    public boolean isPaused;
    public float hopProgress;
    public int animationFrame;
    public HandlerThread workerThread;
    public float brokeOutTime;
    public boolean followsTouch;
    public boolean isActive;
    public HopArc arc;
    public boolean captureArmed;
    public boolean hidden;
    public M5.f_2 endMarker;
    public boolean depthEnabled;
    public ObjectState activeRing;
    public final Y4.c_2 assetLoader;
    public final W2.i_2 channel;
    public final androidx.lifecycle.o_2 lifecycle;
    public final HashMap animations;
    public final ArrayList exclusionZones;
    public float height;
    public float dotSpacing;
    public float dodgeBase;
    public boolean ready;
    public CaptureState state;
    public float hopInterval;
    public Vec3 homePose;
    public float alertStartTime;
    public float distance;
    public float boundsHalf;
    public final float aimRadius;
    public float hitTime;
    public Vec3 cameraOrigin;
    public Vec3 arcStart;
    public Vec3 bubbleTarget;
    public Vec3 axisX;
    public int lastPlaneIndex;
    public final ArrayList obstacles;
    public String scanState;
    public String checkId;
    /**
     * estimateDarkness keeps frame.hasDepthFlag true while currentTime is below this value.
     */
    public float darkUntil;
    public final ArrayList hitDots;
    public float lastFrameTime;
    public final ArrayList particles;
    /**
     * Written by updateDepth and read by hitTestPoint; a cols value of 0 means no usable depth
     * image.
     */
    public final DepthSnapshot depthBuffer;
    public float angleOffset;
    public Vec3 captureFrom;
    public Vec3 cameraPoint;
    public float bubbleRadius;
    /**
     * Chooses how hitTestPoint works: the obstacles list when false, the depth snapshot when true.
     */
    public final boolean arMode;
    public final ArSessionHolder arSessionHolder;
    public final v5.l_2 sceneView;
    public final M5.o_2 rootNode;
    public final M5.o_2 scaleNode;
    public Map config;
    public final M5.f_2 ballNode;
    public final M5.f_2 bubbleNode;
    public final MaterialInstance dotMaterial;
    /**
     * Floor height used by hitTestPoint and onHit; when it is null, hitTestPoint skips depth
     * checks and onHit takes a floor 1 below the target.
     */
    public Float cachedScale;

    /// Folds the spin into the velocity and clears it.
    public static void finishCurve(ObjectState target) {
        Vec3 spin = target.spin;
        Vec3 zero = Vec3.ZERO;
        // Zero spin means no curve is active, so velocity and curveOrigin are left untouched.
        if (spin.equals(zero)) {
            return;
        }
        Vec3 velocity = target.velocity;
        Vec3 currentSpin = target.spin;
        float duration = target.curveDuration;
        // The factor is the time derivative of sin(π·t/d), with t clamped to d, which expects
        // curveDuration to be positive. Example with d = 1: elapsed 0 adds π·spin, elapsed 0.5
        // adds nothing because cos(π/2) = 0, and elapsed 1 or more adds −π·spin.
        target.velocity = velocity.plus(currentSpin.times(3.1415927F / duration
                * (float) Math.cos(Math.min(target.elapsed, duration) * 3.1415927F / duration)));
        Vec3 position = target.startPose;
        // The curve restarts from the current start pose and spin is cleared, so a second call
        // returns at once.
        target.curveOrigin = position;
        target.spin = zero;
    }

    /// Reads a three-component vector stored as a list under the given key.
    public static final Vec3 readVector(LinkedHashMap map, ArPlatformView view, String key, float fallback) {
        Object value = map.get(key);
        List list;
        if (value instanceof List) {
            list = (List) value;
        } else {
            list = null;
        }
        // A missing key or a non-list value gives a vector whose three components all equal the
        // fallback.
        if (list == null) {
            return new Vec3(fallback, fallback, fallback);
        }
        // Each component is converted on its own; where a conversion yields null, only that
        // component takes the fallback. For example, fallback 0.5 with y null gives (x, 0.5, z).
        Double x = toDouble(R5.l_2.z(list, 0));
        Double y = toDouble(R5.l_2.z(list, 1));
        Double z = toDouble(R5.l_2.z(list, 2));
        return new Vec3(x != null ? (float) x.doubleValue() : fallback,
                y != null ? (float) y.doubleValue() : fallback,
                z != null ? (float) z.doubleValue() : fallback);
    }

    /// Returns the velocity after one step, pulled towards the target while moving towards it.
    public static Vec3 applyHoming(Vec3 position, Vec3 velocity, Vec3 acceleration, float homing, Vec3 target,
            float dt) {
        // When homing is zero or negative, this is a plain step: velocity + acceleration·dt.
        if (homing > 0.0F) {
            Vec3 toTarget = target.minus(position);
            // Pulls only while the velocity already points towards the target (positive dot
            // product), so an object moving away is not turned back.
            if (toTarget.dot(velocity) > 0.0F) {
                // Adds homing·14 along the unit direction to the target. For example, homing 0.5
                // adds 7 to the acceleration in that direction.
                acceleration = acceleration.plus(toTarget.normalized().times(homing * 14.0F));
            }
        }
        return velocity.plus(acceleration.times(dt));
    }

    /**
     * Copies entries with keys converted by String.valueOf, keeping the source's iteration order.
     * A null key becomes "null", and keys with the same string form collapse so that the later
     * entry wins.
     */
    public static LinkedHashMap stringKeys(Map map) {
        Iterable entries = map.entrySet();
        int capacity = R5.x_2.b(R5.m_2.k(entries, 10));
        // The initial capacity never falls below 16.
        int initialCapacity = capacity < 16 ? 16 : capacity;
        LinkedHashMap result = new LinkedHashMap<>(initialCapacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) entries) {
            result.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return result;
    }

    /**
     * Null and NONE both map to "normal"; any reason not listed maps to "limited".
     */
    public static String trackingStatus(TrackingFailureReason reason) {
        if (reason == null) {
            return "normal";
        }
        switch (reason) {
            case NONE:
                return "normal";
            case EXCESSIVE_MOTION:
                return "limited:motion";
            case INSUFFICIENT_FEATURES:
                return "limited:features";
            case INSUFFICIENT_LIGHT:
                return "limited:light";
            case CAMERA_UNAVAILABLE:
                return "notAvailable";
            default:
                return "limited";
        }
    }

    /// Returns why AR cannot start, or null when it can.
    public static String unavailableReason(Context context) {
        // Checks run in order and the first failure wins: camera permission, then camera
        // availability, then a resolvable sensor. A permission result other than 0 counts as not
        // granted.
        if (J2_2.a(context, "android.permission.CAMERA") != 0) {
            return "camera";
        }
        WeakHashMap registry = ArViewRegistry.instances;
        if (!CameraAvailability.isAvailable(context)) {
            return "cam_failed";
        }
        // A resolver result of "none" means no usable sensor, so AR is reported as unavailable.
        if (SensorNameResolver.resolve(context, true).equals("none")) {
            return "no_sensor";
        }
        return null;
    }

    /// Destroys the children (unless the node is an M5.n_2) and then the node itself.
    public static void destroyTree(M5.o_2 node) {
        // Depth-first: every child is destroyed before its parent, except that the children of an
        // M5.n_2 node are not visited.
        if (!(node instanceof M5.n_2)) {
            Iterator iterator = R5.l_2.Q((Iterable) node.i).iterator();
            while (iterator.hasNext()) {
                destroyTree((M5.o_2) iterator.next());
            }
        }
        // A failure while destroying a node is caught and handed to x5_2.a, so the caller's loop
        // goes on to destroy the remaining siblings.
        try {
            node.l();
        } catch (Throwable e) {
            x5_2.a(e);
        }
    }

    /// Point at the given distance from the center, in the rotated direction, at height y.
    public static Vec3 orbitPoint(float angleDegrees, float radius, float y, Vec3 center, Vec3 direction) {
        // Converts degrees to radians for the rotation about Y.
        Vec3 rotated = MathUtils.rotateY(direction, angleDegrees * 3.1415927F / 180.0F);
        // Only the rotated x and z are used and the given y replaces the height, so any vertical
        // part of direction shortens the horizontal distance from center.
        float x = rotated.x * radius + center.x;
        float z = rotated.z * radius + center.z;
        return new Vec3(x, y, z);
    }

    /**
     * The key q0 is resolved to a path through assetLoader; asset labels the attempt in events and
     * log lines.
     */
    public final void loadModel(String q0, String asset) {
        String path = ((b5.d_2) this.assetLoader.b).b(q0);
        FilamentInstance model;
        try {
            I5.e modelLoader = sceneView.getModelLoader();
            Objects.requireNonNull(path);
            // A thrown exception is logged and then handled exactly like a null result.
            model = I5.e.c(modelLoader, path);
        } catch (Exception e) {
            logInfo("asset load failed " + q0 + ": " + e);
            model = null;
        }
        // On failure, a load that was already the fallback reports ok=false with its source. Any
        // other load tries the fallback key instead, so the chain ends after one retry.
        if (model == null) {
            if (asset.equals("fallback")) {
                this.sendEvent("model", R5.x_2.d(new Q5.g_2("ok", Boolean.FALSE), new Q5.g_2("source", asset)));
            } else {
                this.loadFallbackModel();
            }
            return;
        }
        // On success, the model and its source label are passed to attachModel.
        attachModel(model, asset);
    }

    public final void loadFallbackModel() {
        String fallback = this.debugLabel;
        // With no fallback key left, failure is reported with source "none".
        if (fallback == null) {
            sendEvent("model", R5.x_2.d(new Q5.g_2("ok", Boolean.FALSE), new Q5.g_2("source", "none")));
            return;
        }
        // The key is cleared before loading, so a failing fallback reaches the reporting branch of
        // loadModel and does not retry again.
        this.debugLabel = null;
        loadModel(fallback, "fallback");
    }

    public final void loadModelFile(File file, String source) {
        FilamentInstance model;
        try {
            model = I5.e.b(sceneView.getModelLoader(), file);
        } catch (Exception e) {
            logInfo("load failed " + source + ": " + e);
            model = null;
        }
        if (model == null) {
            // A cached or downloaded file that fails to load is deleted, so a later load cannot
            // pick up the same file.
            if (source.equals("cache") || source.equals("net")) {
                file.delete();
            }
            // Same fallback chain as loadModel: a fallback failure is reported, and any other
            // failure retries once through loadFallbackModel.
            if (source.equals("fallback")) {
                this.sendEvent("model", R5.x_2.d(new Q5.g_2("ok", Boolean.FALSE), new Q5.g_2("source", source)));
            } else {
                this.loadFallbackModel();
            }
            return;
        }
        this.attachModel(model, source);
    }

    /// Lowest tracked upward-facing plane between 0.9 and 1.9 below the camera.
    public final Q5.g_2 findPlaneHit() {
        x5.d_2 holder = this.arSessionHolder;
        if (holder != null) {
            Session session = holder.getSession();
            if (session != null) {
                float cameraY = this.getCameraPosition().y;
                Float bestTop = null;
                for (Iterator iterator = session.getAllTrackables(Plane.class).iterator(); iterator.hasNext();) {
                    Plane plane = (Plane) iterator.next();
                    // Only planes that are tracked, horizontal, facing upward and not merged into
                    // another plane count.
                    if (plane.getTrackingState() == TrackingState.TRACKING
                            && plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING
                            && plane.getSubsumedBy() == null) {
                        float top = plane.getCenterPose().ty();
                        float gap = cameraY - top;
                        // The gap must lie in [0.9, 1.9], bounds included, and the lowest plane
                        // wins. Example: with camera y 1.5, a plane at 0.0 (gap 1.5) qualifies,
                        // while a plane at −0.5 (gap 2.0) is dropped.
                        if (!(gap < 0.9F) && !(gap > 1.9F) && (bestTop == null || top < bestTop)) {
                            bestTop = top;
                        }
                    }
                }
                // Returns the plane height paired with "plane", or null when there is no session
                // or no plane qualifies.
                if (bestTop != null) {
                    return new Q5.g_2(bestTop, "plane");
                }
            }
        }
        return null;
    }

    public final void updateTracking(String obstacle, boolean position) {
        this.checkId = obstacle;
        // Enters and reports "scanning" unless the state is already "blocked" or already paused
        // while scanning, so the event fires only on a transition.
        if (!Objects.equals(this.scanState, "blocked")
                && (!this.isPaused || !Objects.equals(this.scanState, "scanning"))) {
            this.isPaused = true;
            this.sendSpaceStateHidden("scanning");
        }
        // Moves to "blocked" only when the position flag is set and at least 6 time units have
        // passed since scanStart. Nothing in this method clears blocked again.
        if (position && !this.blocked && this.currentTime - this.scanStart >= 6.0F) {
            this.blocked = true;
            this.sendSpaceStateHidden("blocked");
        }
    }

    /// Direction to push a point out of an obstacle, or towards the camera when the depth
    /// image shows it behind real geometry; null when nothing is hit.
    public final Vec3 hitTestPoint(float position, Vec3 point, Vec3 vec) {
        // Without AR, the point, whose radius is the position argument, is tested against vertical
        // obstacle cylinders; the first hit wins.
        if (!this.arMode) {
            Iterator it = this.obstacles.iterator();
            while (it.hasNext()) {
                Obstacle obstacle = (Obstacle) it.next();
                float y = point.y;
                // The point's vertical band [y − position, y + position] must overlap [bottom,
                // top].
                if (!(y - position > obstacle.top) && !(y + position < obstacle.bottom)) {
                    float dx = point.x - obstacle.x;
                    float dz = point.z - obstacle.z;
                    // The effective radius is the obstacle radius minus 0.25 plus the point
                    // radius. Example: radius 0.5 and position 0.1 give r = 0.35; a point with dx
                    // 0.3 and dz 0 hits because 0.09 < 0.1225, and the result is (1, 0, 0).
                    float r = obstacle.radius - 0.25F + position;
                    if (!(dz * dz + dx * dx >= r * r)) {
                        Vec3 away = new Vec3(dx, 0.0F, dz);
                        // For a point on the obstacle axis, the horizontal direction towards the
                        // camera is used instead.
                        if (away.length() > 0.0001F) {
                            return away.normalized();
                        }
                        return this.getCameraPosition().minus(point).flattened().normalized();
                    }
                }
            }
        } else if (this.depthEnabled) {
            float now = this.currentTime;
            DepthSnapshot snapshot = this.depthBuffer;
            float sampledAt = snapshot.cursorY;
            float[] clip = snapshot.ndcB;
            // cursorY holds the time of the last complete depth copy; a snapshot older than 0.5
            // time units is ignored.
            if (!(now - sampledAt > 0.5F)) {
                Vec3 offset = point.minus(vec);
                float y = point.y;
                // Points within the reach radius plus 0.5 of vec are never treated as occluded.
                if (!(offset.length() < this.getReachRadius() + 0.5F)) {
                    Float floor = this.cachedScale;
                    // A floor height must be known, and the point must sit at least 0.06 above it.
                    if (floor != null && !(y < floor + 0.06F)) {
                        float z = point.z;
                        float x = point.x;
                        Boolean occluded = null;
                        if (snapshot.cols != 0) {
                            float[] world = snapshot.ndcA;
                            world[0] = x;
                            world[1] = y;
                            world[2] = z;
                            world[3] = 1.0F;
                            // Projects the world point with the stored projection·view matrix.
                            Matrix.multiplyMV(clip, 0, snapshot.projection, 0, world, 0);
                            float w = clip[3];
                            // A w of 0.0001 or less means the point is at or behind the camera
                            // plane, so it is skipped.
                            if (!(w <= 0.0001F)) {
                                // Maps NDC to [0, 1] with v flipped so that 0 is the top edge.
                                // Example: clip x/w = y/w = 0 gives u = v = 0.5.
                                float u = (clip[0] / w + 1.0F) * 0.5F;
                                float v = (1.0F - clip[1] / w) * 0.5F;
                                if (!(u < 0.0F) && !(u > 1.0F) && !(v < 0.0F) && !(v > 1.0F)) {
                                    // view coordinates to depth image coordinates
                                    float imageU = snapshot.maxDepth * u + snapshot.minDepth;
                                    // An affine map, origin + u·edgeU + v·edgeV, using the corner
                                    // vectors stored by updateDepth: minDepth is the U origin,
                                    // maxDepth the U change along u, and meanDepth the U change
                                    // along v.
                                    imageU = snapshot.meanDepth * v + imageU;
                                    float imageV = snapshot.slopeX * u + snapshot.spread;
                                    imageV = snapshot.slopeY * v + imageV;
                                    if (!(imageU < 0.0F) && !(imageU > 1.0F) && !(imageV < 0.0F)
                                            && !(imageV > 1.0F)) {
                                        int cols = snapshot.cols;
                                        // Clamps the index so that imageU = 1 still lands on the
                                        // last column; the same holds for rows.
                                        int ix = Math.min(cols - 1, (int) (imageU * cols));
                                        int rows = snapshot.rows;
                                        int iy = Math.min(rows - 1, (int) (imageV * rows));
                                        int[] samples = new int[5];
                                        int n = 0;
                                        // Reads the five neighbour offsets around the pixel,
                                        // skipping samples outside the image and zero samples,
                                        // which carry no depth.
                                        for (int k = 0; k < 5; k++) {
                                            Q5.g_2 neighbor = DepthSnapshot.NEIGHBOR_OFFSETS[k];
                                            int sx = ((Number) neighbor.a).intValue() + ix;
                                            int sy = ((Number) neighbor.b).intValue() + iy;
                                            if (sx >= 0 && sy >= 0) {
                                                int width = snapshot.cols;
                                                if (sx < width && sy < snapshot.rows) {
                                                    int sample = snapshot.cells[sy * width + sx] & 0xffff;
                                                    if (sample > 0) {
                                                        samples[n] = sample;
                                                        n++;
                                                    }
                                                }
                                            }
                                        }
                                        int median;
                                        if (n == 0) {
                                            median = 0;
                                        } else {
                                            // Median of the valid samples. Example: 1200, 900 and
                                            // 1500 sort to 900, 1200, 1500, and n = 3 picks index
                                            // 1, giving 1200; with two samples the larger is
                                            // taken.
                                            Arrays.sort(samples, 0, n);
                                            median = samples[n / 2];
                                        }
                                        if (median > 0) {
                                            // distance of the point along the camera's forward axis
                                            float depth = (x - snapshot.centerX) * snapshot.planeBias;
                                            depth = (y - snapshot.planeOffset) * snapshot.planeWeight + depth;
                                            depth = (z - snapshot.planeScale) * snapshot.lastDepth + depth;
                                            // Points closer than 0.4 are left undecided.
                                            if (!(depth < 0.4F)) {
                                                // Depth samples are millimetres, so dividing by 1000
                                                // gives metres. The point is occluded when the real
                                                // surface is more than 0.15 in front of it. Example:
                                                // a median of 1200 gives 1.2, and at depth 1.5 the
                                                // check 1.2 < 1.35 marks it occluded.
                                                occluded = median / 1000.0F < depth - 0.15F;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (Boolean.TRUE.equals(occluded)) {
                            return this.getCameraPosition().minus(point).flattened().normalized();
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void onHit(String quality) {
        ObjectState target = this.activeRing;
        // With no active target, the hit is ignored and no state changes.
        if (target == null) {
            return;
        }
        // Switches to capturing, disarms capture and hides everything before any new positions are
        // computed.
        this.state = CaptureState.CAPTURING;
        this.captureArmed = false;
        this.hideAll();
        S4.b_2 rootPosition = this.rootNode.n();
        // The capture origin is copied from the root node's current position.
        this.cameraOrigin = new Vec3(rootPosition.a, rootPosition.b, rootPosition.c);
        this.arc = null;
        // Horizontal unit direction from the target to the camera, used for the side axis and for
        // the ball's offset.
        Vec3 toCamera = this.getCameraPosition().minus(target.startPose).flattened().normalized();
        Float floor = this.cachedScale;
        float floorY;
        if (floor != null) {
            floorY = floor;
        } else {
            floorY = target.startPose.y - 1.0F;
        }
        this.axisX = MathUtils.sideAxis(toCamera);
        // A value of −1 resets the stored plane index before the new capture.
        this.lastPlaneIndex = -1;
        this.setHighlighted(false);
        boolean resting = target.resting;
        float aimRadius = this.aimRadius;
        // A resting target runs the bubble setup, and hitTime stays −1 for it; a moving target
        // runs the ball setup and stamps hitTime.
        if (resting) {
            this.angleOffset = this.currentTime;
            this.hitTime = -1.0F;
            this.captureFrom = target.startPose;
            this.cameraPoint = this.getHeadPosition();
            // Example: height 1 and boundsHalf 0.5 give max(0.62, 0.75) = 0.75.
            this.bubbleRadius = Math.max(this.height * 0.62F, this.boundsHalf * 1.5F);
            Vec3 head = this.cameraPoint;
            // arcStart sits 0.3 above the head, and bubbleTarget keeps its x and z at floor height
            // plus aimRadius.
            this.bubbleTarget = (this.arcStart = new Vec3(head.x + 0.0F, head.y + 0.3F, head.z + 0.0F))
                    .withY(floorY + aimRadius);
            this.spawnParticles(target.startPose, Color.argb(230, 200, 240, 255), 10, 0.7F);
        } else {
            this.hitTime = this.currentTime;
            Vec3 start = target.startPose;
            // arcStart sits 0.22 above the target and 0.15 towards the camera, and bubbleTarget
            // drops it to floor height plus aimRadius.
            this.bubbleTarget = (this.arcStart = new Vec3(start.x + 0.0F, start.y + 0.22F, start.z + 0.0F)
                    .plus(toCamera.times(0.15F))).withY(floorY + aimRadius);
            this.spawnParticles(this.getHeadPosition(), Color.argb(242, 255, 255, 255), 16, 1.3F);
        }
        Q5.g_2 qualityPair = new Q5.g_2("quality", target.tag);
        Q5.g_2 curvePair = new Q5.g_2("curve", target.enabled);
        String method = quality;
        // An explicit quality argument is sent as the method; otherwise the method follows from
        // whether the target was resting.
        if (method == null) {
            if (target.resting) {
                method = "bubble";
            } else {
                method = "ball";
            }
        }
        this.sendEvent("hit", R5.x_2.d(qualityPair, curvePair, new Q5.g_2("method", method)));
    }

    /// Samples a 16x12 grid of the semantic image; when enough pixels carry the matched label,
    /// the frame is flagged for the next 180 time units.
    public final void estimateDarkness(FrameSnapshot frame) {
        Image image = frame.semanticImage;
        boolean flag = false;
        Float ratio;
        // Without a semantic image, ratio stays null and only an earlier darkUntil can set the
        // flag.
        if (image != null) {
            try {
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                int sampled = 0;
                int matched = 0;
                for (int row = 0; row < 12; row++) {
                    // Samples the centre of each grid cell. Example: image height 480 and row 0
                    // give (0.5/12)·480 = 20.
                    int y = Math.min(image.getHeight() - 1, (int) ((row + 0.5F) / 12.0F * image.getHeight()));
                    for (int col = 0; col < 16; col++) {
                        int x = Math.min(image.getWidth() - 1, (int) ((col + 0.5F) / 16.0F * image.getWidth()));
                        int rowOffset = plane.getRowStride() * y;
                        int index = x * plane.getPixelStride() + rowOffset;
                        // Indices past the buffer limit are skipped and are not counted as
                        // sampled.
                        if (index < buffer.limit()) {
                            sampled++;
                            float[] labelTable = SemanticLabels.table;
                            if ((buffer.get(index) & 0xff) == SemanticLabels.matchLabel) {
                                matched++;
                            }
                        }
                    }
                }
                // The ratio is taken over counted samples only; when none were counted it is null.
                if (sampled != 0) {
                    ratio = (float) matched / sampled;
                } else {
                    ratio = null;
                }
            } catch (Exception e) {
                ratio = null;
            }
        } else {
            ratio = null;
        }
        // At least 3% matching pixels extends darkUntil to 180 units from now. Example: 6 of 192
        // gives 0.03125, which qualifies.
        if (ratio != null && ratio >= 0.03F) {
            this.darkUntil = this.currentTime + 180.0F;
        }
        // The flag stays true while currentTime is below darkUntil and is false otherwise.
        frame.hasDepthFlag = this.currentTime < this.darkUntil ? true : flag;
    }

    /// Copies the latest depth image and the camera matrices into the depth snapshot,
    /// at most every 0.1 time units; on failure the snapshot is marked empty.
    public final void updateDepth() {
        if (this.arMode && this.depthEnabled) {
            float now = this.currentTime;
            DepthSnapshot snapshot = this.depthBuffer;
            float lastRequest = snapshot.cursorX;
            float[] cameraProjection = snapshot.cameraProjection;
            float[] view = snapshot.view;
            // cursorX stores the time of the last attempt; attempts come at most every 0.1 time
            // units.
            if (!(now - lastRequest < 0.1F)) {
                x5.d_2 holder = this.arSessionHolder;
                if (holder != null) {
                    Frame frame = holder.getFrame();
                    if (frame != null && frame.getCamera().getTrackingState() == TrackingState.TRACKING) {
                        float sampleTime = this.currentTime;
                        float[] coords = snapshot.bounds;
                        // Stamped before acquiring, so a failed acquire also waits 0.1 before the
                        // next try.
                        snapshot.cursorX = sampleTime;
                        Image image;
                        try {
                            // If acquiring fails, the snapshot is left as it was. cursorY does not
                            // advance, so hitTestPoint stops using the old image once it is older
                            // than 0.5.
                            image = frame.acquireDepthImage16Bits();
                        } catch (Exception e) {
                            return;
                        }
                        Objects.requireNonNull(image);
                        try {
                            try {
                                int width = image.getWidth();
                                int height = image.getHeight();
                                Image.Plane plane = image.getPlanes()[0];
                                // Depth samples are 16-bit little-endian values.
                                ByteBuffer buffer = plane.getBuffer().order(ByteOrder.LITTLE_ENDIAN);
                                int size = width * height;
                                // The array only grows and is reused across frames, so it may be
                                // longer than width·height.
                                if (snapshot.cells.length < size) {
                                    snapshot.cells = new short[size];
                                }
                                for (int y = 0; y < height; y++) {
                                    int rowOffset = plane.getRowStride() * y;
                                    for (int x = 0; x < width; x++) {
                                        // Rows are packed at width entries each, with strides
                                        // applied, to match hitTestPoint's sy·width + sx indexing.
                                        snapshot.cells[y * width + x] = buffer.getShort(plane.getPixelStride() * x
                                                + rowOffset);
                                    }
                                }
                                Camera camera = frame.getCamera();
                                camera.getViewMatrix(view, 0);
                                // Near and far planes are 0.05 and 60; the product projection·view
                                // maps world points to clip space for hitTestPoint.
                                camera.getProjectionMatrix(cameraProjection, 0, 0.05F, 60.0F);
                                Matrix.multiplyMM(snapshot.projection, 0, cameraProjection, 0, view, 0);
                                Pose pose = camera.getPose();
                                // Stores the camera position and its forward vector, the negated
                                // pose Z axis, which hitTestPoint uses for point depth.
                                snapshot.centerX = pose.tx();
                                snapshot.planeOffset = pose.ty();
                                snapshot.planeScale = pose.tz();
                                float[] zAxis = pose.getZAxis();
                                snapshot.planeBias = -zAxis[0];
                                snapshot.planeWeight = -zAxis[1];
                                snapshot.lastDepth = -zAxis[2];
                                // corners of the view mapped into depth image coordinates
                                frame.transformCoordinates2d(Coordinates2d.VIEW_NORMALIZED,
                                        new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F},
                                        Coordinates2d.IMAGE_NORMALIZED, coords);
                                // View (0,0) gives the origin, and (1,0) and (0,1) give the two
                                // edge vectors, so hitTestPoint can map any view point into the
                                // depth image.
                                float originU = coords[0];
                                snapshot.minDepth = originU;
                                snapshot.maxDepth = coords[2] - originU;
                                snapshot.meanDepth = coords[4] - originU;
                                float originV = coords[1];
                                snapshot.spread = originV;
                                snapshot.slopeX = coords[3] - originV;
                                snapshot.slopeY = coords[5] - originV;
                                // Size and cursorY are written last, so they advance only after
                                // every other field was filled.
                                snapshot.cols = width;
                                snapshot.rows = height;
                                snapshot.cursorY = sampleTime;
                            } catch (Exception e) {
                                // Marks the snapshot empty so hitTestPoint skips it until the next
                                // successful copy.
                                snapshot.cols = 0;
                            }
                        } finally {
                            try {
                                // The image is closed on every path, and a failure while closing
                                // is handed to x5_2.a.
                                image.close();
                            } catch (Throwable e) {
                                x5_2.a(e);
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Builds and runs a scene in which a model stands on configurable terrain, walks along waypoints
 * and can be targeted by thrown shots. rebuildScene rebuilds the skybox, floor, optional backdrop
 * image and prop nodes from config, and records low props as Obstacle entries. attachModel scales
 * a loaded model to height and derives footprint, which isPathClear uses for walkability. setPath
 * turns a target into evenly spaced waypoints. updateShot advances the flying Shot each frame,
 * starts one dodge, and detects hits, bounces and misses, reporting each through sendEvent.
 * terrainNodes, obstacles and particles are shared lists that these methods clear and refill.
 */
package app.ar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.HandlerThread;

import assets.AssetResolver;
import checks.Intrinsics;
import collections.EmptyMaps;
import collections.Maps;
import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.Skybox;
import com.google.android.filament.gltfio.FilamentInstance;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import loader.MaterialLoader;
import math.Quaternion;
import math.Vector3;
import node.BoxNode;
import node.CylinderNode;
import node.DomeNode;
import node.ImageNode;
import node.ModelNode;
import node.SceneNode;
import node.SphereNode;
import plugin.ArContext;
import random.Randoms;
import scene.SceneView;
import session.ArSession;
import tuples.Pair;
import app.camera.util.Clamp;
import app.camera.util.Closeables;
import app.camera.util.ListUtils;
import app.camera.util.MathUtils;

/**
 * Holds all per-view state in public mutable fields that the methods below read and overwrite
 * directly, so the order of calls decides what each method sees.
 */
public final class ArPlatformView implements io.flutter.plugin.platform.f_2, androidx.lifecycle.t_2 {
    /**
     * Used as the start time of the dodge Move that updateShot creates.
     */
    public float currentTime;
    public float hopInterval;
    public boolean canRelocate;
    public int animationFrame;
    public HandlerThread workerThread;
    public float lastLandTime;
    public boolean followingPath;
    public boolean running;
    public boolean curved;
    /**
     * Set once per shot when the shot's dodgeAt time passes; holds the start time, two 0.3 values,
     * and the from and to points of the sideways step.
     */
    public Move dodge;
    public boolean aimed;
    public boolean modelAttached;
    /**
     * Wrapper node that carries the model's scale and offset; attachModel removes and destroys it
     * before adding a new one.
     */
    public SceneNode scaleNode;
    public ModelNode modelNode;
    public String currentPose;
    public Shot shot;
    public boolean poseHeld;
    public final Context context;
    public final ArContext assetLoader;
    public final ArSession arSessionHolder;
    public final HashMap animations;
    /**
     * Particle records added by spawnParticles, each holding its sphere node, velocity, a random
     * value in 0.45–0.9 and its size.
     */
    public final ArrayList particles;
    /**
     * Every node that rebuildScene adds to bodyNode, kept so that the next rebuild can remove and
     * destroy exactly those nodes.
     */
    public final ArrayList terrainNodes;
    // model height in metres
    public float height;
    public float currentRms;
    /**
     * updateShot does work only while this is FLYING, and sets it to PLACED when a shot ends
     * without a hit.
     */
    public CaptureState state;
    public float boundsHalf;
    public Vec3 catPosition;
    public Vec3 targetPos;
    public float aimRadius;
    /**
     * Horizontal half-size of the scaled model, never below 0.12, set by attachModel and passed to
     * FloorMap.isWalkable.
     */
    public float footprint;
    public String modelSource;
    /**
     * Either 1 or -1; multiplies the perpendicular vector to choose the dodge direction.
     */
    public float dodgeSide;
    /**
     * Rebuilt by rebuildScene from the props; each entry is a padded radius around an x/z centre
     * plus a bottom and top height.
     */
    public final ArrayList obstacles;
    public boolean isVisible;
    public float darkUntil;
    /**
     * Waypoints filled by setPath; the start point is not included and the last entry is the
     * path's end.
     */
    public final ArrayList pathPoints;
    public float pathTimer;
    public float distance;
    public final boolean cameraMode;
    public final boolean arMode;
    public final WaypointSync waypointSync;
    public final SceneView sceneView;
    public final SceneNode bodyNode;
    public final SceneNode rootNode;
    public final SceneNode modelParent;
    /**
     * Scene settings read by rebuildScene under the keys sky, ground, backdrop, horizon, shift and
     * props; a null map is read as empty.
     */
    public Map config;
    public final MaterialInstance dotMaterial;
    /**
     * When null, updateShot places the floor 10 below the shot on each substep, so the floor test
     * can only fire for a shot radius of 10 or more.
     */
    public Float groundHeight;
    public final boolean debug;

    /**
     * Tears down the previous terrain first, so repeated calls do not stack nodes, then rebuilds
     * it from config. Missing or mistyped settings fall back to built-in defaults instead of
     * failing.
     */
    public final void rebuildScene() {
        ArrayList terrainNodes = this.terrainNodes;
        int count = terrainNodes.size();
        // Each node is detached from bodyNode before destroyRecursive, so the scene never holds a
        // destroyed node.
        for (int index = 0; index < count; index++) {
            SceneNode node = (SceneNode) terrainNodes.get(index);
            this.bodyNode.removeChild(node);
            destroyRecursive(node);
        }
        terrainNodes.clear();
        ArrayList obstacles = this.obstacles;
        obstacles.clear();
        Map config = this.config;
        Map settings = config == null ? EmptyMaps.EMPTY : config;
        Double sky = toDouble(settings.get("sky"));
        // The config number is truncated to a long, and OR-ing 0xff000000 forces full alpha, so
        // 0x336699 becomes 0xFF336699; a missing key uses the default value.
        int skyColor = (int) (sky != null ? (long) sky.doubleValue() : 10409717L) | 0xff000000;
        Double ground = toDouble(settings.get("ground"));
        int groundColor = (int) (ground != null ? (long) ground.doubleValue() : 7914583L) | 0xff000000;

        // Channels are passed through srgbToLinear before reaching the skybox, and alpha is fixed
        // at 1.
        Skybox.Builder builder = new Skybox.Builder()
                .color(
                        srgbToLinear(Color.red(skyColor)),
                        srgbToLinear(Color.green(skyColor)),
                        srgbToLinear(Color.blue(skyColor)),
                        1.0F
                );
        SceneView sceneView = this.sceneView;
        sceneView.setSkybox(builder.build(sceneView.getEngine()));
        Engine engine = sceneView.getEngine();
        Vector3 floorSize = new Vector3(90F, 0F, 90F);
        // The ground uses roughness 0.95 and a 90 by 90 footprint, and it is tracked in
        // terrainNodes like every other rebuilt node.
        MaterialInstance groundMaterial = this.getMaterial(0.95F, groundColor);
        DomeNode floor = new DomeNode(engine, floorSize, null, null, groundMaterial, 92);
        this.bodyNode.addChild(floor);
        terrainNodes.add(floor);

        // A backdrop that is not a String is ignored, the same as an absent one.
        Object backdropValue = settings.get("backdrop");
        String backdrop;
        if (backdropValue instanceof String) {
            backdrop = (String) backdropValue;
        } else {
            backdrop = null;
        }
        if (backdrop != null) {
            Bitmap bitmap;
            try {
                // The asset name goes through the AssetResolver to a path. If decoding throws, the
                // stream is closed and the error is rethrown; any failure, a missing asset
                // included, is only logged and leaves bitmap null, so no image node is added.
                InputStream stream = this.context.getAssets().open(((AssetResolver) this.assetLoader.assets).getAssetPath(backdrop));
                try {
                    bitmap = BitmapFactory.decodeStream(stream);
                } catch (Throwable e) {
                    Closeables.closeFinally(stream, e);
                    throw e;
                }
                Closeables.closeFinally(stream, null);
            } catch (Exception e) {
                logInfo("backdrop not found " + backdrop + ": " + e);
                bitmap = null;
            }

            if (bitmap != null) {
                Double horizonValue = toDouble(settings.get("horizon"));
                float horizon = horizonValue != null ? (float) horizonValue.doubleValue() : 0.42F;
                Double shiftValue = toDouble(settings.get("shift"));
                float shift = shiftValue != null ? (float) shiftValue.doubleValue() : 0.0F;
                // The image width is fixed at 50 units and its height keeps the bitmap's aspect
                // ratio; a 2000×1000 bitmap gives 25.
                float imageHeight = bitmap.getHeight() * 50.0F / bitmap.getWidth();
                MaterialLoader materialLoader = sceneView.getMaterialLoader();
                Vector3 imageSize = new Vector3(50F, imageHeight, 0F);
                // horizon is the fraction of the image height that sits at eye level
                Vector3 imageCenter = new Vector3(0F, imageHeight / 2F + (3.1F - horizon * imageHeight), 0F);
                Vector3 imageNormal = new Vector3(0F, 0F, 1F);
                // With imageHeight 25 and horizon 0.42, the centre is 12.5 + (3.1 − 10.5) = 5.1,
                // so the image spans −7.4 to 17.6 and the row 10.5 up from its bottom sits at 3.1.
                SceneNode image = new ImageNode(materialLoader, bitmap, imageSize, imageCenter, imageNormal, 992);
                // shift is a fraction of the 50-unit width, so 0.1 moves the image 5 units to the
                // left; the image always stands 42 units back along −z.
                image.setPosition(new Vector3(-shift * 50F, 0F, -42F));
                this.bodyNode.addChild(image);
                terrainNodes.add(image);
            }
        }

        Object propsValue = settings.get("props");
        Iterable props;
        // Props must arrive as a List, and items in it that are not maps are skipped.
        if (propsValue instanceof List) {
            props = (List) propsValue;
        } else {
            props = null;
        }

        if (props != null) {
            for (Object item : props) {
                Map prop;
                if (item instanceof Map) {
                    prop = (Map) item;
                } else {
                    prop = null;
                }

                if (prop != null) {
                    // Short keys are used: c colour, m roughness, s shape, p position, k scale,
                    // and rx, ry, rz rotations in degrees.
                    LinkedHashMap values = copyWithStringKeys(prop);
                    Double colorValue = toDouble(values.get("c"));
                    // The colour is handled like sky and ground: truncated, forced opaque, with a
                    // default when absent. Roughness defaults to 0.9.
                    int color = (int) (colorValue != null ? (long) colorValue.doubleValue() : 8947848L) | 0xff000000;
                    Double roughnessValue = toDouble(values.get("m"));
                    MaterialInstance material = this.getMaterial(roughnessValue != null ? (float) roughnessValue.doubleValue() : 0.9F, color);
                    Object shape = values.get("s");
                    SceneNode node;
                    // A box or cylinder is built at unit size and any other shape value becomes a
                    // sphere of radius 0.5, so in every case k gives the prop's size on each axis.
                    if (Intrinsics.areEqual(shape, "box")) {
                        Engine propEngine = sceneView.getEngine();
                        Vector3 unit = new Vector3(1F, 1F, 1F);
                        node = new BoxNode(propEngine, unit, material);
                    } else if (Intrinsics.areEqual(shape, "cyl")) {
                        Engine propEngine = sceneView.getEngine();
                        node = new CylinderNode(propEngine, material);
                    } else {
                        Engine propEngine = sceneView.getEngine();
                        node = new SphereNode(propEngine, 0.5F, 12, 16, material, 68);
                    }
                    // readVector3 gets 0 as the fallback for position and 1 for scale.
                    node.setPosition(readVector3(values, this, "p", 0.0F).toVector3());
                    Vec3 scale = readVector3(values, this, "k", 1.0F);
                    float scaleY = scale.y;
                    float scaleZ = scale.z;
                    float scaleX = scale.x;
                    node.setScale(new Vector3(scaleX, scaleY, scaleZ));
                    Double rxValue = toDouble(values.get("rx"));
                    float rx = rxValue != null ? (float) rxValue.doubleValue() : 0.0F;
                    Double ryValue = toDouble(values.get("ry"));
                    float ry = ryValue != null ? (float) ryValue.doubleValue() : 0.0F;
                    Double rzValue = toDouble(values.get("rz"));
                    float rz = rzValue != null ? (float) rzValue.doubleValue() : 0.0F;
                    // yaw, then pitch, then roll (degrees to radians)
                    node.setRotation(MathUtils.multiply(MathUtils.multiply(MathUtils.fromAxisAngle(new Vec3(0.0F, 1.0F, 0.0F), ry * 0.017453292F),
                            MathUtils.fromAxisAngle(new Vec3(1.0F, 0.0F, 0.0F), rx * 0.017453292F)),
                            MathUtils.fromAxisAngle(new Vec3(0.0F, 0.0F, 1.0F), rz * 0.017453292F)));
                    this.bodyNode.addChild(node);
                    terrainNodes.add(node);
                    Vec3 position = readVector3(values, this, "p", 0.0F);
                    // strongly tilted props are treated as a bounding sphere
                    boolean tilted = Math.abs(rx) > 10.0F || Math.abs(rz) > 10.0F;
                    float extent;
                    if (tilted) {
                        extent = Math.max(scaleX, Math.max(scaleY, scaleZ));
                    } else {
                        // An upright box uses the diagonal of its x/z scale, so k = (2,1,2) gives
                        // √8 ≈ 2.83 and a radius of about 1.41. Cylinders and spheres use the
                        // larger of x and z.
                        extent = Intrinsics.areEqual(values.get("s"), "box") ? (float) Math.sqrt(scaleZ * scaleZ + scaleX * scaleX) : Math.max(scaleX, scaleZ);
                    }
                    float radius = extent / 2.0F;
                    float halfHeight;
                    if (tilted) {
                        halfHeight = radius;
                    } else {
                        halfHeight = scaleY / 2.0F;
                    }
                    float centerY = position.y;
                    float bottom = centerY - halfHeight;
                    // Only props whose bottom is lower than the model height plus 0.3 block
                    // movement. With height 0.3, a prop centred at y 1 with scale y 0.6 has its
                    // bottom at 0.7, above 0.6, so it is skipped and the model can pass under it.
                    // The radius is padded by 0.25.
                    if (bottom < this.height + 0.3F) {
                        float x = position.x;
                        float z = position.z;
                        obstacles.add(new Obstacle(x, z, radius + 0.25F, bottom, centerY + halfHeight));
                    }
                }
            }
        }
    }

    /**
     * Both the target and the via point are flattened to the cat's current y. The via point is
     * used only when it lies more than 0.05 from the end horizontally; otherwise the path is a
     * single leg.
     */
    public final void setPath(Vec3 target, boolean run, Vec3 via) {
        Vec3 end = target.withY(catPosition.y);
        List list;
        if (via != null && via.subtract(end).horizontal().length() > 0.05F) {
            list = ListUtils.listOf(new Vec3[]{via.withY(catPosition.y), end});
        } else {
            list = ListUtils.singletonListOf(end);
        }
        ArrayList pathPoints = this.pathPoints;
        pathPoints.clear();
        Vec3 from = catPosition;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Vec3 to = (Vec3) iterator.next();
            // one waypoint per 0.8 m of each leg
            int steps = Clamp.coerceIn((int) (float) Math.ceil(to.subtract(from).horizontal().length() / 0.8F), list.size() > 1 ? 1 : 2, 5);
            for (int step = 1; step <= steps; step++) {
                // Points sit at fractions step/steps of the leg, so each leg's end is included and
                // its start is not, and the next leg begins from that end.
                pathPoints.add(from.add(to.subtract(from).scale((float) step / steps)));
            }
            from = to;
        }
        // The flags are set only after pathPoints is refilled, and pathTimer is reset to −1 for
        // the new path.
        followingPath = true;
        running = run;
        this.pathTimer = -1.0F;
    }

    /**
     * Tests only the four interior points at 1/5 through 4/5 of the segment; the endpoints are
     * never checked. A null floor skips the walkability test. A null grid makes occlusion unknown,
     * which blocks only when blockUnknown is true.
     */
    public final boolean isPathClear(OcclusionGrid grid, FloorMap floor, Vec3 from, Vec3 to, boolean blockUnknown) {
        for (int step = 1; step < 5; step++) {
            Vec3 point = from.add(to.subtract(from).scale(step / 5.0F));
            if (floor != null && !floor.isWalkable(point.x, point.z, footprint, false)) {
                return false;
            }
            Boolean occluded;
            if (grid != null) {
                occluded = grid.isOccluded(ListUtils.singletonListOf(point), false);
            } else {
                occluded = null;
            }
            if (Intrinsics.areEqual(occluded, Boolean.TRUE) || occluded == null && blockUnknown) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any previous wrapper is removed and destroyed first, so only one model is ever attached
     * under modelParent.
     */
    public final void attachModel(FilamentInstance instance, String modelSource) {
        SceneNode previous = this.scaleNode;
        SceneNode parent = modelParent;
        if (previous != null) {
            parent.removeChild(previous);
            destroyRecursive(previous);
        }
        ModelNode model = new ModelNode(instance);
        Vector3 center = model.getBoundingCenter();
        Vector3 halfExtents = model.getHalfExtents();
        float halfHeight = halfExtents.y;
        // The height is floored at 0.001 so that a flat model cannot cause a divide by zero in the
        // scale.
        float modelHeight = Math.max(2 * halfHeight, 0.001F);
        float scale = height / modelHeight;
        // With height 0.3, half-extent y 0.75 and centre y 0.5, the scale is 0.3/1.5 = 0.2 and the
        // y offset is −(0.5 − 0.75)·0.2 = 0.05, which lifts the model's lowest point from −0.05 to
        // 0.
        SceneNode node = new SceneNode(sceneView.getEngine());
        node.addChild(model);
        node.setScale(new Vector3(scale, scale, scale));
        // stand the model on its base, centred horizontally
        node.setPosition(new Vector3(-center.x * scale, -(center.y - halfHeight) * scale, -center.z * scale));
        parent.addChild(node);
        this.scaleNode = node;
        modelNode = model;
        // Footprint is the larger of the x and z half-extents after scaling, never below 0.12.
        footprint = Math.max(0.12F, Math.max(halfExtents.x, halfExtents.z) * scale);
        modelAttached = true;
        this.modelSource = modelSource;
        Pair[] pairs = new Pair[2];
        Boolean ok = Boolean.TRUE;
        pairs[0] = new Pair("ok", ok);
        pairs[1] = new Pair("source", modelSource);
        // Tells the listener that the model loaded, with ok true and the source string.
        sendEvent("model", Maps.mapOf(pairs));
        logInfo("model attached src=" + modelSource + " h=" + modelHeight + " scale=" + scale + " footprint=" + footprint);
    }

    /**
     * All particles in one call share a single material. Each sphere has radius 1 and is scaled
     * down to 0.008–0.02.
     */
    public final void spawnParticles(Vec3 origin, int color, int count, float speed) {
        MaterialInstance material = getMaterial(0.5F, color);
        for (int index = 0; index < count; index++) {
            float size = MathUtils.randomRange(0.008F, 0.02F);
            SphereNode sphere = new SphereNode(sceneView.getEngine(), 1.0F, 6, 8, material, 68);
            sphere.setScale(new Vector3(size, size, size));
            sphere.setPosition(origin.toVector3());
            bodyNode.addChild(sphere);
            float x = MathUtils.randomRange(-1.0F, 1.0F);
            // The vertical range of −0.1 to 1 makes most particles rise.
            float y = MathUtils.randomRange(-0.1F, 1.0F);
            float z = MathUtils.randomRange(-1.0F, 1.0F);
            float length = (float) Math.sqrt(z * z + (y * y + x * x));
            // A near-zero random vector falls back to −z so that normalizing cannot divide by
            // zero.
            Vec3 direction = length > 1e-05F ? new Vec3(x / length, y / length, z / length) : new Vec3(0.0F, 0.0F, -1.0F);
            // The velocity is the unit direction times speed times a random factor of 0.5–1.2.
            Particle particle = new Particle(sphere, direction.scale(speed).scale(MathUtils.randomRange(0.5F, 1.2F)), MathUtils.randomRange(0.45F, 0.9F), size);
            particles.add(particle);
        }
    }

    /**
     * Does nothing when no pose is active. The pose is cleared before any effect runs, so repeated
     * calls fire at most once per pose.
     */
    public final void endPose(boolean notify) {
        String pose = this.currentPose;
        if (pose != null) {
            this.currentPose = null;
            poseHeld = false;
            if (pose.equals("burrow")) {
                Vec3 position = catPosition;
                // Ending a burrow pose releases 10 particles 3 cm above the cat.
                spawnParticles(new Vec3(position.x + 0.0F, position.y + 0.03F, position.z + 0.0F), Color.rgb(140, 100, 60), 10, 0.6F);
            }
            if (notify) {
                sendEvent("shown", EmptyMaps.EMPTY);
            }
        }
    }

    public final void onCameraError(String code, String message) {
        logInfo("cam failed: " + code + " " + message);
        // Forwards the failure to the listener as an error event after logging it.
        sendEvent("error", Maps.mapOf(new Pair("code", code), new Pair("message", message)));
    }

    /**
     * Acts only in FLYING with a shot present. It refreshes the camera first, because the dodge
     * and the distance cutoff below read getCameraPosition.
     */
    public final void updateShot(float dt) {
        if (state == CaptureState.FLYING) {
            Shot shot = this.shot;
            if (shot != null) {
                updateCamera();
                // the flight is advanced in three substeps per frame
                float step = dt / 3;
                // For example, dt 0.03 gives substeps of 0.01, which keeps fast shots from passing
                // through thin targets between frames.
                for (int substep = 0; substep < 3; substep++) {
                    shot.time += step;
                    // While no bounce has happened, the velocity is steered toward the target and
                    // a curve offset is added. sin(π·t/duration) is 0 at launch, 1 at half the
                    // duration and dropped to zero once time reaches the duration, when
                    // freezeCurve runs.
                    if (shot.bounces == 0) {
                        Vec3 velocity = shot.velocity = steerVelocity(shot.basePosition, shot.velocity, shot.acceleration, shot.curveStrength, getTargetPoint(), step);
                        Vec3 base = shot.basePosition = shot.basePosition.add(velocity.scale(step));
                        Vec3 curveOffset = shot.curveOffset;
                        float duration = shot.duration;
                        float time = shot.time;
                        shot.position = base.add(time >= duration ? Vec3.ZERO : curveOffset.scale((float) Math.sin(time * 3.1415927F / duration)));
                        if (shot.time >= shot.duration) {
                            freezeCurve(shot);
                        }
                    } else {
                        // After any bounce the shot follows plain ballistic integration with its
                        // current acceleration.
                        Vec3 velocity = shot.velocity = shot.velocity.add(shot.acceleration.scale(step));
                        shot.position = shot.position.add(velocity.scale(step));
                    }
                    Float dodgeAt = shot.dodgeAt;
                    EmptyMaps empty = EmptyMaps.EMPTY;
                    // The dodge fires at most once per shot. side is the horizontal perpendicular
                    // to the line from the cat to the camera, and offset is how far the cat sits
                    // from targetPos along it.
                    if (dodgeAt != null && !shot.dodged && shot.time >= dodgeAt) {
                        shot.dodged = true;
                        Vec3 camera = getCameraPosition();
                        Vector3 nodePosition = rootNode.getPosition();
                        float x = nodePosition.x;
                        float y = catPosition.y;
                        float z = nodePosition.z;
                        Vec3 from = new Vec3(x, y, z);
                        Vec3 side = MathUtils.perpendicular(camera.subtract(from).horizontal().normalize());
                        float offset = from.subtract(targetPos).horizontal().dot(side);
                        float abs = Math.abs(offset);
                        float sign = -1.0F;
                        // Beyond 0.3, the sign is the opposite of the offset's sign, so an offset
                        // of 0.5 gives −1; within 0.3 a random side is chosen.
                        if (abs > 0.3F) {
                            if (!(offset > 0.0F)) {
                                sign = 1.0F;
                            }
                        } else {
                            if (Randoms.DEFAULT.asJavaRandom().nextBoolean()) {
                                sign = 1.0F;
                            }
                        }
                        dodgeSide = sign;
                        float reach;
                        if (!this.arMode && !cameraMode) {
                            reach = MathUtils.randomRange(0.5F, 0.7F);
                        } else {
                            reach = MathUtils.randomRange(0.6F, 0.85F);
                        }
                        Vec3 to = from.add(side.scale(dodgeSide * reach));
                        // The chosen side is tried first, then the other side with dodgeSide
                        // flipped; if neither is allowed, the cat stays in place but the dodge
                        // event is still sent.
                        if (!canDodgeTo(to, from)) {
                            to = from.add(side.scale((dodgeSide = -dodgeSide) * reach));
                            if (!canDodgeTo(to, from)) {
                                to = from;
                            }
                        }
                        float now = currentTime;
                        dodge = new Move(now, 0.3F, 0.3F, from, to);
                        sendEvent("dodge", empty);
                    }
                    // Labelled block: break collision skips the floor test for this substep after
                    // a wall bounce, while a plain break ends all remaining substeps once a bubble
                    // finishes.
                    collision: {
                        if (shot.bounces == 0) {
                            Vec3 target = getTargetPoint();
                            Vec3 toTarget = shot.position.subtract(target);
                            float distanceToTarget = toTarget.length();
                            float reachRadius = hitRadius();
                            float radius = shot.radius;
                            // A hit happens when the centres are closer than hitRadius plus the
                            // shot radius. The node is placed at the hit point before hitTarget,
                            // and the return skips the miss reporting below.
                            if (distanceToTarget < reachRadius + radius) {
                                shot.node.setPosition(shot.position.toVector3());
                                hitTarget(null);
                                return;
                            }
                            // The closest approach is tracked only during the aimed flight and is
                            // used later for the miss offsets.
                            if (distanceToTarget < shot.closestDistance) {
                                shot.closestDistance = distanceToTarget;
                                shot.closestOffset = toTarget;
                                shot.closestTarget = target;
                            }
                            // A non-null normal means the shot struck a surface. It is marked
                            // blocked and its curve is frozen, and a bubble simply ends here.
                            Vec3 normal = collisionNormal(radius, shot.position, target);
                            if (normal != null) {
                                freezeCurve(shot);
                                shot.blocked = true;
                                shot.blockedAt = shot.time;
                                shot.bounces = 1;
                                if (shot.bubble) {
                                    shot.finished = true;
                                    break;
                                }
                                // Only velocity moving into the surface is reflected. Subtracting
                                // 1.5·dot·normal leaves half the normal speed reversed, so −4
                                // becomes +2, and the 0.55 damping then makes it 1.1.
                                float dot = shot.velocity.dot(normal);
                                if (dot < 0.0F) {
                                    shot.velocity = shot.velocity.subtract(normal.scale(dot * 1.5F));
                                }
                                shot.velocity = shot.velocity.scale(0.55F);
                                shot.acceleration = new Vec3(0.0F, -9.8F, 0.0F);
                                sendEvent("bounce", empty);
                                break collision;
                            }
                        }
                        Float ground = groundHeight;
                        float floorY;
                        if (ground != null) {
                            floorY = ground;
                        } else {
                            floorY = shot.position.y - 10.0F;
                        }
                        // The floor bounce needs downward motion, so a shot resting on the floor
                        // is not bounced again. Horizontal speed keeps 0.7 and vertical speed
                        // reverses at 0.42, so vy −5 becomes 2.1. Only the first bounce is
                        // reported.
                        if (shot.position.y - shot.radius <= floorY && shot.velocity.y < 0.0F) {
                            if (shot.bubble) {
                                shot.finished = true;
                                break;
                            }
                            freezeCurve(shot);
                            shot.position = shot.position.withY(floorY + shot.radius);
                            Vec3 velocity = shot.velocity;
                            float vx = velocity.x * 0.7F;
                            float vy = -velocity.y * 0.42F;
                            float vz = velocity.z * 0.7F;
                            shot.velocity = new Vec3(vx, vy, vz);
                            shot.acceleration = new Vec3(0.0F, -9.8F, 0.0F);
                            if (++shot.bounces == 1) {
                                sendEvent("bounce", empty);
                            }
                        }
                    }
                }
                // The bubble's wobble, lift and size pulse change only its node, not
                // shot.position, so collisions use the unwobbled path. The pulse keeps the scale
                // within 0.95–1.05 of the radius.
                if (shot.bubble) {
                    float phase = shot.time * 2.0F * 3.1415927F;
                    Vec3 wobble = shot.wobbleAxis.scale((float) Math.sin(1.3F * phase) * 0.05F);
                    float lift = (float) Math.sin(0.9F * phase + 1.0F) * 0.03F;
                    float ox = wobble.x + 0.0F;
                    float oy = wobble.y + lift;
                    float oz = wobble.z + 0.0F;
                    Vec3 offset = new Vec3(ox, oy, oz);
                    shot.node.setPosition(shot.position.add(offset).toVector3());
                    SceneNode node = shot.node;
                    float radius = shot.radius;
                    float pulse = ((float) Math.sin(phase * 2.2F) * 0.05F + 1.0F) * radius;
                    node.setScale(new Vector3(pulse, pulse, pulse));
                } else {
                    shot.node.setPosition(shot.position.toVector3());
                    // The new spin increment of spinRate·dt about spinAxis is multiplied in before
                    // the stored rotation and accumulates frame to frame.
                    Quaternion rotation = shot.rotation = MathUtils.multiply(MathUtils.fromAxisAngle(shot.spinAxis, shot.spinRate * dt), shot.rotation);
                    shot.node.setRotation(rotation);
                }
                // The shot ends when any of these holds: it finished, it reached 3 bounces, it
                // stayed blocked for over 0.7 s, it passed its timeout (duration + 1.2 for a
                // bubble, 2.4 for a ball), or it is more than 25 horizontally from the camera.
                // Otherwise it keeps flying.
                float timeout = shot.bubble ? shot.duration + 1.2F : 2.4F;
                boolean stuck = shot.blocked && shot.time - shot.blockedAt > 0.7F;
                if (!shot.finished && shot.bounces < 3 && !stuck && !(shot.time > timeout) && !(shot.position.subtract(getCameraPosition()).horizontal().length() > 25.0F)) {
                    return;
                }
                if (shot.bubble) {
                    Vec3 position = shot.position;
                    spawnParticles(position, Color.argb(235, 185, 230, 255), 16, 1.1F);
                    spawnParticles(position, -1, 8, 0.8F);
                }
                removeShot();
                state = CaptureState.PLACED;
                float dx = 0.0F;
                float dz;
                // dx is the sideways and dz the forward component of the closest miss, measured
                // along the direction from the shot's origin to the target. Both stay 0 if no
                // distance was recorded.
                if (shot.closestDistance < Float.MAX_VALUE) {
                    Vec3 forward = shot.closestTarget.subtract(shot.origin).horizontal().normalize();
                    dx = shot.closestOffset.dot(MathUtils.perpendicular(forward));
                    dz = shot.closestOffset.dot(forward);
                } else {
                    dz = 0.0F;
                }
                String quality = shot.quality;
                Pair qualityPair = new Pair("quality", quality);
                Boolean dodged = shot.dodged;
                Pair dodgedPair = new Pair("dodged", dodged);
                Boolean curve = shot.curve;
                Pair curvePair = new Pair("curve", curve);
                Double missX = (double) dx;
                Pair dxPair = new Pair("dx", missX);
                Double missZ = (double) dz;
                Pair dzPair = new Pair("dz", missZ);
                Boolean blocked = shot.blocked;
                Pair blockedPair = new Pair("blocked", blocked);
                String kind = shot.bubble ? "bubble" : "ball";
                // The miss event carries the shot quality, the dodge, curve and blocked flags, the
                // dx and dz offsets and the shot kind.
                sendEvent("miss", Maps.mapOf(qualityPair, dodgedPair, curvePair, dxPair, dzPair, blockedPair, new Pair("kind", kind)));
                return;
            }
        }
    }
}

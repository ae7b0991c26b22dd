/*
 * Hosts a Flutter platform view that shows a virtual pet in one of three scene modes: ARCore
 * tracking, a camera preview with a scene drawn over it, or a fixed world scene with no camera.
 * The constructor reads the creation map and runs device checks to choose the mode. It then builds
 * the matching scene view, links a chain of four nodes, draws sprites and two textures, and ties
 * its own lifecycle registry to the host activity's. An ArConfig callback goes to setOnFrame, and
 * a MethodHandler is attached to a channel named from the view id. placeAt drops the pet onto the
 * known ground height and reports a "placed" event, while checkCandidate scores placement spots
 * and tallies failures.
 */
package app.ar;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.github.sceneview.ar.ARSceneView;
import io.github.sceneview.loaders.ModelLoader;
import io.github.sceneview.node.LightNode;
import io.github.sceneview.texture.ImageTexture;
import io.github.sceneview.ar.arcore.ARSession;

import app.camera.util.ListUtils;

import app.camera.util.MathUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.filament.Engine;
import com.google.android.filament.IndirectLight;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.Texture;
import com.google.ar.core.ArCoreApk;

import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;

import L3.x5_2;
import M3.J2_2;
import android.media.Image;
import android.opengl.Matrix;
import com.google.android.filament.gltfio.FilamentInstance;
import com.google.ar.core.Camera;
import com.google.ar.core.Coordinates2d;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import app.sensor.SensorNameResolver;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.WeakHashMap;
import kotlin.Result.Failure;
import app.camera.util.ErrorLogger;
import dev.romainguy.kotlin.math.Float2;
import app.placement.PlacementResult;
import io.github.sceneview.utils.ViewKt;
import java.util.Collection;
import java.util.Collections;
import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.Float4;
import app.camera.util.Closeables;
import java.util.Set;
import android.graphics.BitmapFactory;
import kotlin.jvm.internal.Intrinsics;
import collections.EmptyMaps;
import kotlin.collections.MapsKt;
import com.google.android.filament.Skybox;
import java.io.InputStream;
import io.github.sceneview.loaders.MaterialLoader;
import dev.romainguy.kotlin.math.Quaternion;
import math3d.Vector3;
import io.github.sceneview.node.CubeNode;
import io.github.sceneview.node.CylinderNode;
import io.github.sceneview.node.PlaneNode;
import io.github.sceneview.node.ImageNode;
import io.github.sceneview.node.ModelNode;
import scene.SceneNode;
import io.github.sceneview.node.SphereNode;
import io.github.sceneview.SceneView;
import app.camera.util.Clamp;
import collections.MapUtils;
import random.RandomSource;
import L3.A6_2;
import L3.Y6_2;
import android.view.View;
import app.camera.util.VectorMath;

/**
 * All per-view state lives in public mutable fields, and this instance is handed to each helper
 * built in the constructor (CameraStartAction, ArConfig, SessionConfigurator, MethodHandler and
 * both observers). The final fields are fixed during construction and decide the mode for the
 * view's whole life.
 */
public final class ArPlatformView implements PlatformView, LifecycleOwner {
    /**
     * Time at which the next peek begins; after each peek ends it is pushed 1.2 to 2.0 seconds
     * past the current time.
     */
    public float nextPeekTime;
    /**
     * Set 0.8 seconds after a peek begins; the peek ends once currentTime reaches it.
     */
    public float peekEndTime;
    /**
     * Smoothed 0 to 1 amount by which all model and sprite scales are reduced, through a factor of
     * max(0.001, 1 - burrowAmount).
     */
    public float burrowAmount;
    /**
     * In update this acts as a tempo in beats per minute: a positive value starts the dance bob
     * and blocks wander hops.
     */
    public float danceBpm;
    public float danceStartTime;
    /**
     * Fallback model key read by loadFallbackModel, which nulls it before use, so each stored
     * value is tried at most once.
     */
    public String debugLabel;
    public float bounceStrength;
    public Vec3 cachedTarget;
    public SphereNode anchorNode;
    public Vec3 anchorPosition;
    public String anchorId;
    public float aimAssist;
    public boolean isTracking;
    public float scanStart;
    public Quaternion cameraAnchor;
    /**
     * The clock that action timestamps are copied from: sadStartTime, alertStartTime,
     * danceStartTime, placedTime and nextPeekTime are all set from it.
     */
    /**
     * Used as the start time of the dodge Move that updateShot creates.
     */
    /**
     * Clock that every start time and deadline is compared against; update reads it but does not
     * advance it.
     */
    public float currentTime;
    public long lastFrameNanos;
    public int freeCells;
    public int tapCount;
    public int viewHeight;
    public boolean isSurfaceReady;
    public boolean blocked;
    /**
     * In update this holds the smoothed yaw in radians, eased toward the heading each frame.
     */
    public float depthScale;
    /**
     * Set by dispose on first entry so later dispose calls return at once.
     */
    public boolean destroyed;
    public boolean isPaused;
    public float placedTime;
    /**
     * Guard for release: once true, release returns without doing anything, so teardown runs only
     * once even when both release and dispose are called.
     */
    public boolean aimed;
    public int actionCount;
    public HandlerThread workerThread;
    public float dotSpacing;
    /**
     * While true, update hops through the recentMoves waypoints and skips peeking and wandering.
     */
    public boolean followsTouch;
    public boolean running;
    /**
     * True while the hatch scale animation runs; cleared once hopProgress reaches 1.
     */
    public boolean hidden;
    /**
     * Set once per shot when the shot's dodgeAt time passes; holds the start time, two 0.3 values,
     * and the from and to points of the sideways step.
     */
    /**
     * Active hop; null means grounded, and the peek, follow and wander branches only start a new
     * hop when it is null.
     */
    public HopArc arc;
    public boolean captureArmed;
    public float scale;
    /**
     * When true, sendEvent drops every event; set by both release and dispose.
     */
    public boolean disposed;
    public ImageNode primaryNode;
    public ImageNode endMarker;
    public boolean isVisible;
    public boolean landsOnFloor;
    public float hopPhase;
    public boolean trajectoryVisible;
    /**
     * Wrapper node that carries the model's scale and offset; attachModel removes and destroys it
     * before adding a new one.
     */
    public SceneNode ballNode;
    public float lastStatusTime;
    public boolean arrowVisible;
    public ModelNode modelNode;
    public boolean depthEnabled;
    public String currentPose;
    /**
     * Set by spawnRing. While it is non-null, return, run, hide and spawnRing itself all refuse to
     * act.
     */
    public ObjectState activeRing;
    public boolean burrowed;
    public final Context context;
    public final FlutterAssets assetLoader;
    /**
     * This view's own lifecycle registry is passed to whichever scene view is built, and its
     * starting state is taken from the host lifecycle at the end of the constructor.
     */
    public final LifecycleRegistry lifecycleRegistry;
    public final MethodChannel channel;
    public final Handler handler;
    public final FrameLayout container;
    public final Lifecycle hostLifecycle;
    public final CameraLifecycleObserver hostObserver;
    /**
     * Keyed by the grade strings "", "nice", "great" and "excellent", each ring drawn in the
     * colour MathUtils.colorForTag returns for that key.
     */
    public final HashMap ringSprites;
    public final HashMap nodeCache;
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
    public float dodgeBase;
    public float hopInterval;
    public boolean ringEnabled;
    /**
     * Starts as IDLE and, among the methods here, only placeAt changes it, setting it to PLACED.
     */
    /**
     * updateShot does work only while this is FLYING, and sets it to PLACED when a shot ends
     * without a hit.
     */
    public CaptureState state;
    public float placeDistance;
    public String groundSource;
    /**
     * Ground position of the model, not of the viewer; update moves it only when a hop lands.
     */
    public Vec3 position;
    /**
     * Home point that wander hops are leashed to.
     */
    public Vec3 targetPos;
    /**
     * Hatch progress from 0 to 1, advanced only while hidden.
     */
    public float hopProgress;
    /**
     * Earliest time for the next wander hop.
     */
    public float brokeOutTime;
    /**
     * Landing time that drives the 0.18 second squash.
     */
    public float lastLandTime;
    /**
     * Used as the half-width of the body's box on x and z when projecting its corners, and as one
     * input to computeLabelSize.
     */
    /**
     * Horizontal half-size of the scaled model, never below 0.12, set by attachModel and passed to
     * FloorMap.isWalkable.
     */
    /**
     * Scales the ground sprite: its base width is boundsHalf times 2.7.
     */
    public float boundsHalf;
    public String highlightKey;
    public String statusText;
    public String modelSource;
    public final Vec3 worldCameraPosition;
    public Vec3 worldLookTarget;
    public final Vec3 worldForward;
    public final float ballRadius;
    /**
     * Either 1 or -1; multiplies the perpendicular vector to choose the dodge direction.
     */
    public float dodgeSide;
    /**
     * Start of the wobble timeline, or -1 when idle. The capture step backdates it by 0.62 so the
     * wobble enters its timeline partway through.
     */
    public float wobbleStartTime;
    public Vec3 bodyStart;
    public Vec3 hoverPos;
    public Vec3 restPos;
    public Vec3 wobbleAxis;
    /**
     * Number of wobbles. The wobble timeline lasts 1.3 + 0.85 * wobbleCount seconds, so 0 ends it
     * at 1.3.
     */
    public final int wobbleCount;
    /**
     * Highest wobble index already reported. An event fires only when an index exceeds it.
     */
    public int lastWobbleIndex;
    /**
     * Start of the flee timeline, or -1 when idle. It is cleared only once 1.15 seconds have
     * passed.
     */
    public float fleeTime;
    public Vec3 fleeStart;
    public Vec3 fleeDirection;
    public float breakTime;
    public float bounceTime;
    public float hitScale;
    public float ringPeriod;
    public float friendlyBonus;
    /**
     * Rebuilt by rebuildScene from the props; each entry is a padded radius around an x/z centre
     * plus a bottom and top height.
     */
    public final ArrayList obstacles;
    public String scanState;
    public String checkId;
    public boolean freePlacement;
    public float lastScanTime;
    public String activeCheck;
    public boolean strictChecks;
    /**
     * estimateDarkness keeps frame.hasDepthFlag true while currentTime is below this value.
     */
    public float darkUntil;
    /**
     * Holds Vec3 points; only the last one is read, by sendSpaceState, when followsTouch is set.
     */
    /**
     * Waypoints filled by setPath; the start point is not included and the last entry is the
     * path's end.
     */
    /**
     * Waypoint queue for touch following, consumed from the front one hop at a time.
     */
    public final ArrayList recentMoves;
    public float alertStartTime;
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
    /**
     * Written by updateDepth and read by hitTestPoint; a cols value of 0 means no usable depth
     * image.
     */
    public final GridState depthBuffer;
    /**
     * Time the capture ring was hit, or -1 when idle. Breakout, bounce and flee use the same
     * sentinel convention in breakTime, bounceTime and fleeTime.
     */
    public float hitTime;
    public Vec3 captureStart;
    public Vec3 captureTarget;
    public float captureScale;
    public float bounceStartTime;
    /**
     * -1 is the cleared value, written by stop and happy and by a successful hide. sad sets it to
     * currentTime.
     */
    /**
     * In update this is the start time of a 1.4 second crouch-and-shake, or negative when idle.
     */
    public float sadStartTime;
    public float eatStartTime;
    public final Vec3 camModeCameraPosition;
    public float fieldOfView;
    public float lastSensorLog;
    public final CameraLifecycleObserver sensorObserver;
    public final CameraStreamUpdater frameCallback;
    /**
     * fallbackReason says why AR was requested but not used ("camera", "unsupported", "arcore" or
     * a checkCameraError result), and camReason says why the camera mode was chosen. camMode is
     * true exactly when camReason is set, and arMode needs both reasons to be null, so the two
     * modes are never true together.
     */
    public final String fallbackReason;
    public final String camReason;
    public final boolean camMode;
    /**
     * Chooses how hitTestPoint works: the obstacles list when false, the depth snapshot when true.
     */
    public final boolean arMode;
    public final CameraController cameraController;
    public final RotationSensorTracker orientationSensor;
    public final ArSession arSessionHolder;
    public final SceneView sceneView;
    public final SceneNode bodyNode;
    public final SceneNode rootNode;
    public final SceneNode offsetNode;
    /**
     * The root carries position and yaw, the offset node carries the vertical lift, and the scale
     * node carries squash and stretch, so each effect can change without disturbing the others.
     */
    public final SceneNode scaleNode;
    /**
     * Scene settings read by rebuildScene under the keys sky, ground, backdrop, horizon, shift and
     * props; a null map is read as empty.
     */
    public Map config;
    public final ImageNode shadowNode;
    public final ImageNode ringSprite;
    public final MaterialInstance ballMaterial;
    public final MaterialInstance glassMaterial;
    /**
     * Stays null until a ground height is known. Both non-AR modes set it to 0 in the constructor,
     * but AR mode leaves it null here, and placeAt does nothing while it is null.
     */
    /**
     * Floor height used by hitTestPoint and onHit; when it is null, hitTestPoint skips depth
     * checks and onHit takes a floor 1 below the target.
     */
    /**
     * Floor height; when null the simulation uses 1.3 below the start point as the floor, and no
     * ring marker is placed.
     */
    /**
     * Null until a floor height is known. Return and run skip their floor-based searches while it
     * is null, canPlaceAt in AR mode then returns true, and hide outside AR mode uses 0 instead.
     */
    /**
     * When null, updateShot places the floor 10 below the shot on each substep, so the floor test
     * can only fire for a shot radius of 10 or more.
     */
    /**
     * Ground height for the sprite; null places it at height zero.
     */
    /**
     * Null while no floor height is known. Users then fall back to 0 for the flee shadow or
     * launchY - 1.3 for the trajectory aim.
     */
    public Float floorY;
    public final boolean initialized;

    /**
     * Reads "mode", "cam" and "world" from the creation map and picks the mode, then builds
     * everything in dependency order. The scene view must exist before its engine can back the
     * nodes, and the nodes exist before applyConfig and the channel handler are set up.
     */
    public ArPlatformView(int viewId, FlutterAssets assets, Activity activity, Context context, BinaryMessenger messenger, Map map) {
        this.context = context;
        this.assetLoader = assets;
        this.lifecycleRegistry = new LifecycleRegistry(this);
        // One channel per platform view: view id 4 gives the name "kids_ar/view_4".
        this.channel = new MethodChannel(messenger, "kids_ar/view_" + viewId);
        Looper mainLooper = Looper.getMainLooper();
        this.handler = new Handler(mainLooper);
        this.container = new FrameLayout(context);
        // If the activity is not a LifecycleOwner, hostLifecycle is null and this view's registry
        // is simply driven to RESUMED further down.
        LifecycleOwner owner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
        this.hostLifecycle = owner != null ? owner.getLifecycle() : null;
        this.hostObserver = new CameraLifecycleObserver(this, 0);
        this.ringSprites = new HashMap<>();
        this.nodeCache = new HashMap<>();
        this.particles = new ArrayList<>();
        this.terrainNodes = new ArrayList<>();
        this.height = 0.8f;
        this.dodgeBase = 0.16f;
        this.hopInterval = 5.0f;
        this.ringEnabled = true;
        this.state = CaptureState.IDLE;
        this.placeDistance = 3.0f;
        this.groundSource = "none";
        // Pet and target both start 3 units along -z, the same as placeDistance, until placeAt
        // replaces them.
        this.position = new Vec3(0.0f, 0.0f, -3.0f);
        this.targetPos = new Vec3(0.0f, 0.0f, -3.0f);
        this.hopProgress = 1.0f;
        this.brokeOutTime = 3.0f;
        this.lastLandTime = -10.0f;
        this.boundsHalf = 0.3f;
        this.highlightKey = "-";
        this.statusText = "init";
        // Used only in the final log line, and stays empty unless a fallback reason exists.
        String fallbackSuffix = "";
        this.modelSource = "";
        this.worldCameraPosition = new Vec3(0.0f, 1.3f, 0.0f);
        this.worldLookTarget = new Vec3(0.0f, 0.42f, -3.2f);
        // From camera (0, 1.3, 0) to target (0, 0.42, -3.2) the difference is (0, -0.88, -3.2),
        // before horizontal() and normalize() are applied.
        this.worldForward = this.worldLookTarget.subtract(this.worldCameraPosition).horizontal().normalize();
        this.ballRadius = 0.055f;
        this.dodgeSide = 1.0f;
        this.wobbleStartTime = -1.0f;
        Vec3 zero = Vec3.ZERO;
        this.bodyStart = zero;
        this.hoverPos = zero;
        this.restPos = zero;
        this.wobbleAxis = new Vec3(1.0f, 0.0f, 0.0f);
        this.wobbleCount = 3;
        this.lastWobbleIndex = -1;
        this.fleeTime = -1.0f;
        this.fleeStart = zero;
        this.fleeDirection = new Vec3(0.0f, 0.0f, -1.0f);
        this.breakTime = -1.0f;
        this.bounceTime = -1.0f;
        this.hitScale = 1.0f;
        this.ringPeriod = 1.5f;
        this.friendlyBonus = 1.3f;
        this.obstacles = new ArrayList<>();
        this.scanState = "scanning";
        this.checkId = "plane";
        this.freePlacement = true;
        this.lastScanTime = -10.0f;
        this.activeCheck = "plane";
        this.strictChecks = true;
        this.darkUntil = -1.0f;
        this.recentMoves = new ArrayList<>();
        this.alertStartTime = -1.0f;
        this.hitDots = new ArrayList<>();
        this.missDots = new ArrayList<>();
        this.trajectory = new ArrayList<>();
        this.depthBuffer = new GridState();
        this.hitTime = -1.0f;
        this.captureStart = zero;
        this.captureTarget = zero;
        this.captureScale = 0.4f;
        this.bounceStartTime = -1.0f;
        this.sadStartTime = -1.0f;
        this.eatStartTime = -1.0f;
        this.camModeCameraPosition = new Vec3(0.0f, 1.2f, 0.0f);
        // 2 * atan(0.6) is about 1.081 radians, roughly 61.9 degrees. The cam-mode camera setup
        // below divides by tan of half this value, which is exactly 0.6.
        this.fieldOfView = (float) Math.atan(0.6f) * 2.0f;
        this.lastSensorLog = -10.0f;
        this.sensorObserver = new CameraLifecycleObserver(this, 1);
        this.frameCallback = new CameraStreamUpdater(this, 1);
        Object modeValue = map.get("mode");
        String mode = modeValue instanceof String ? (String) modeValue : null;
        String modeName = "ar";
        // An absent or non-string "mode" counts as "ar". Any other string, such as "world", turns
        // AR off and leaves cam at "off", because "cam" is read only when AR was requested.
        boolean arRequested = (mode == null ? "ar" : mode).equals("ar");
        String cam = "off";
        if (arRequested) {
            Object camValue = map.get("cam");
            String camSetting = camValue instanceof String ? (String) camValue : null;
            if (camSetting != null) {
                cam = camSetting;
            }
        }
        String simpleReason = "simple";
        String fallback;
        // A nonzero result from the camera-permission check gives the "camera" fallback before
        // ARCore is ever asked. The "simple" setting skips both checks.
        if (arRequested && !cam.equals("simple")) {
            if (M3.J2_2.a(context, "android.permission.CAMERA") != 0) {
                fallback = "camera";
            } else {
                ArCoreApk.Availability availability;
                try {
                    // An exception here is treated as UNKNOWN_ERROR. Like every availability value
                    // except the three listed, it leaves fallback null, so AR is still attempted.
                    availability = ArCoreApk.getInstance().checkAvailability(context);
                } catch (Throwable e) {
                    availability = ArCoreApk.Availability.UNKNOWN_ERROR;
                }
                switch (availability) {
                    case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                        fallback = "unsupported";
                        break;
                    case SUPPORTED_NOT_INSTALLED:
                    case SUPPORTED_APK_TOO_OLD:
                        fallback = "arcore";
                        break;
                    default:
                        fallback = null;
                        break;
                }
            }
        } else {
            fallback = null;
        }
        // "simple" forces camera mode unless checkCameraError reports a problem. In that case the
        // problem becomes the fallback, and neither camera mode nor AR is used.
        if (cam.equals("simple")) {
            fallback = checkCameraError(this.context);
            if (fallback != null) {
                simpleReason = null;
            }
        } else if (cam.equals("auto") && ("unsupported".equals(fallback) || "arcore".equals(fallback)) && checkCameraError(this.context) == null) {
            // Without usable AR, "auto" falls back to the plain camera mode.
            simpleReason = fallback;
            // Example: cam "auto" on a device reported UNSUPPORTED_DEVICE_NOT_CAPABLE with a
            // working camera gives camReason "unsupported", fallback null, camMode true and arMode
            // false. A missing permission yields "camera" instead, which this branch does not
            // catch, so the world scene is used.
            fallback = null;
        } else {
            // Every other cam value, "off" included, drops the camera-mode reason, so the mode
            // then depends only on arRequested and fallback.
            simpleReason = null;
        }
        this.fallbackReason = fallback;
        this.camReason = simpleReason;
        this.camMode = this.camReason != null;
        this.arMode = arRequested && !this.camMode && this.fallbackReason == null;
        if (this.camMode) {
            // The camera controller and, on the next statement, the orientation sensor exist only
            // in camera mode. In the other modes both stay null.
            this.cameraController = new CameraController(this.context, new CameraStartAction(this, 3), new SessionConfigurator(this, 0));
        } else {
            this.cameraController = null;
        }
        this.orientationSensor = this.camMode ? new RotationSensorTracker(this.context) : null;
        if (this.arMode) {
            // On the ARCore path the same object serves as both arSessionHolder and sceneView. Its
            // plane-renderer calls and disposable callback are set before it joins the container.
            ArSession session = new ArSession(this.context, this.lifecycleRegistry, new SessionConfigurator(this, 1), new ArConfig(this, 2), new ArConfig(this, 0), 1944059870);
            session.getPlaneRenderer().c();
            session.getPlaneRenderer().d();
            session.disposable = new CameraStartAction(this, 0);
            this.arSessionHolder = session;
            this.sceneView = session;
        } else if (this.camMode) {
            this.arSessionHolder = null;
            ArSceneHost arSceneHost = new ArSceneHost(this.context, this.lifecycleRegistry, 2015230);
            arSceneHost.setZOrderMediaOverlay(true);
            arSceneHost.sceneHelper = new CameraStartAction(this, 1);
            this.sceneView = arSceneHost;
        } else {
            this.arSessionHolder = null;
            ArOverlayView arOverlayView = new ArOverlayView(this.context, this.lifecycleRegistry, 2031614);
            arOverlayView.detachHandler = new CameraStartAction(this, 2);
            this.sceneView = arOverlayView;
        }
        this.container.setBackgroundColor(-16777216);
        if (this.cameraController != null) {
            // The preview is added before the scene view, and FrameLayout draws later children on
            // top, so the scene view sits over the camera preview. Both fill the container.
            this.container.addView(this.cameraController.previewView, new FrameLayout.LayoutParams(-1, -1));
        }
        this.container.addView(this.sceneView, new FrameLayout.LayoutParams(-1, -1));
        // All four nodes are built on the scene view's engine, so they can only be created after
        // the branch above has chosen the view.
        Engine engine = this.sceneView.getEngine();
        this.bodyNode = new SceneNode(engine);
        Engine engine2 = this.sceneView.getEngine();
        this.rootNode = new SceneNode(engine2);
        Engine engine3 = this.sceneView.getEngine();
        this.offsetNode = new SceneNode(engine3);
        Engine engine4 = this.sceneView.getEngine();
        this.scaleNode = new SceneNode(engine4);
        applyConfig(map);
        Object worldValue = map.get("world");
        Map worldMap = worldValue instanceof Map ? (Map) worldValue : null;
        if (worldMap != null) {
            // "world" is copied only when it is a Map, so any other value leaves config null.
            this.config = copyWithStringKeys(worldMap);
        }
        this.channel.setMethodCallHandler(new ArGameCallRouter(0, this));
        SceneView view = this.sceneView;
        // The root node goes to the scene view, and the calls chain root, pet, body and scale
        // nodes. The flag passed as false to the pet node here is passed as true only in placeAt.
        view.a(this.bodyNode);
        this.rootNode.k(this.offsetNode);
        this.offsetNode.k(this.scaleNode);
        this.bodyNode.k(this.rootNode);
        this.rootNode.R(false);
        this.shadowNode = createBitmapSprite(BitmapPrimitives.createShadowBitmap());
        // The shared ring is white at alpha 204 of 255 with a 0.03 first argument. The graded
        // rings below use 0.075 and per-grade colours.
        this.ringSprite = createBitmapSprite(BitmapPrimitives.createRingBitmap(0.03f, Color.argb(204, 255, 255, 255)));
        for (String grade : (List<String>) ListUtils.listOf(new String[]{"", "nice", "great", "excellent"})) {
            this.ringSprites.put(grade, createBitmapSprite(BitmapPrimitives.createRingBitmap(0.075f, MathUtils.colorForTag(grade))));
        }
        ImageTexture.Builder stripeBuilder = new ImageTexture.Builder();
        // Stripe texture layout on 256 by 128 pixels: the whole bitmap is filled with -1, which is
        // opaque white as an ARGB int. Only the top half, rows 0 to 64, gets the edge-centre-edge
        // gradient, so the bottom half stays white.
        Bitmap stripeBitmap = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(stripeBitmap);
        canvas.drawColor(-1);
        Paint gradientPaint = new Paint();
        int[] gradientColors = new int[3];
        int edgeColor = gradientColors[0] = BitmapPrimitives.COLOR_EDGE;
        gradientColors[1] = BitmapPrimitives.COLOR_CENTER;
        gradientColors[2] = edgeColor;
        Shader.TileMode mode1 = Shader.TileMode.CLAMP;
        float width = 256;
        gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, gradientColors, null, mode1));
        float height = 128;
        float middle = height / 2.0f;
        canvas.drawRect(0.0f, 0.0f, width, middle, gradientPaint);
        Paint stripePaint = new Paint(1);
        stripePaint.setColor(BitmapPrimitives.COLOR_STRIPE);
        Paint dotPaint = new Paint(1);
        dotPaint.setColor(-1);
        float halfStripe = 7;
        // The band is 14 pixels tall, centred on row 64, so it spans rows 57 to 71 and overlaps
        // the gradient's lower edge.
        canvas.drawRect(0.0f, middle - halfStripe, width, middle + halfStripe, stripePaint);
        // Dots sit at x = 64 and x = 192. Each is a white disc of radius 11 with a radius-5
        // stripe-coloured centre, which leaves a 6-pixel white ring.
        float[] dotXs = {0.25f * width, 0.75f * width};
        for (int index = 0; index < 2; index++) {
            float dotX = dotXs[index];
            canvas.drawCircle(dotX, middle, 11.0f, dotPaint);
            canvas.drawCircle(dotX, middle, 5.0f, stripePaint);
        }
        ImageTexture.Builder.a(stripeBuilder, stripeBitmap);
        // Each texture is built on the scene view's engine before the material loader wraps it,
        // and both materials are made only once per view.
        Texture stripeTexture = stripeBuilder.build(view.getEngine());
        this.ballMaterial = view.getMaterialLoader().d(stripeTexture, true, 0.18f, 0.5f);
        ImageTexture.Builder glassBuilder = new ImageTexture.Builder();
        Bitmap glassBitmap = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
        Canvas glassCanvas = new Canvas(glassBitmap);
        // Glass texture: a light blue base at alpha 64, then a four-stop tint gradient at alpha
        // 46. Its first and last stops match, so the left and right edges share one colour.
        glassCanvas.drawColor(Color.argb(64, 175, 228, 255));
        Paint tintPaint = new Paint();
        int[] tintColors = {Color.argb(46, 200, 170, 255), Color.argb(46, 150, 235, 255), Color.argb(46, 205, 255, 225),
                Color.argb(46, 200, 170, 255)};
        Shader.TileMode mode2 = Shader.TileMode.CLAMP;
        tintPaint.setShader(new LinearGradient(0.0f, 0.0f, width, 0.0f, tintColors, null, mode2));
        glassCanvas.drawRect(0.0f, 0.0f, width, height, tintPaint);
        // The two highlights are centred at (30.72, 40.96) and (158.72, 40.96), each with radius
        // 19.2, fading from alpha 235 white to fully transparent.
        float[] highlightXs = {0.12f * width, 0.62f * width};
        for (int index = 0; index < 2; index++) {
            float highlightX = highlightXs[index];
            Paint highlightPaint = new Paint(1);
            float highlightY = height * 0.32f;
            float radius = height * 0.15f;
            int[] highlightColors = {Color.argb(235, 255, 255, 255), Color.argb(0, 255, 255, 255)};
            Shader.TileMode mode3 = Shader.TileMode.CLAMP;
            highlightPaint.setShader(new RadialGradient(highlightX, highlightY, radius, highlightColors, null, mode3));
            glassCanvas.drawCircle(highlightX, highlightY, radius, highlightPaint);
        }
        ImageTexture.Builder.a(glassBuilder, glassBitmap);
        Texture glassTexture = glassBuilder.build(view.getEngine());
        this.glassMaterial = view.getMaterialLoader().d(glassTexture, false, 0.06f, 0.5f);
        if (this.camMode) {
            SceneView camView = this.sceneView;
            camView.setSkybox(null);
            camView.getCameraNode().N(this.camModeCameraPosition.toFloat3());
            // With the field of view above, tan(fov / 2) is 0.6, so this passes 12 / 0.6 = 20, the
            // same value the world mode passes directly.
            camView.getCameraNode().T(12.0 / Math.tan(this.fieldOfView / 2.0));
            LightNode mainLightNode = camView.getMainLightNode();
            if (mainLightNode != null) {
                mainLightNode.b(62000.0f);
            }
            IndirectLight indirectLight = camView.getIndirectLight();
            if (indirectLight != null) {
                indirectLight.setIntensity(18000.0f);
            }
            // Ground is fixed at 0 in camera mode, so placeAt can place the pet right away without
            // any surface detection.
            this.floorY = 0.0f;
            this.groundSource = "cam";
            this.statusText = "limited:init";
        } else if (!this.arMode) {
            SceneView worldView = this.sceneView;
            worldView.getCameraNode().N(this.worldCameraPosition.toFloat3());
            SceneNode.w(worldView.getCameraNode(), this.worldLookTarget.toFloat3());
            worldView.getCameraNode().T(20.0);
            LightNode mainLightNode = worldView.getMainLightNode();
            if (mainLightNode != null) {
                mainLightNode.b(62000.0f);
            }
            IndirectLight indirectLight = worldView.getIndirectLight();
            if (indirectLight != null) {
                indirectLight.setIntensity(18000.0f);
            }
            this.floorY = 0.0f;
            this.groundSource = "world";
            this.statusText = "world";
            // The scene is rebuilt only in world mode, after the camera and lights are set.
            rebuildScene();
        }
        this.sceneView.setOnFrame(new ArConfig(this, 1));
        // Follow the host's lifecycle state, treating a missing or destroyed host as resumed.
        Lifecycle.State initialState;
        if (this.hostLifecycle != null) {
            // The host lifecycle is cast to LifecycleRegistry to read its state, so any other
            // Lifecycle type would make the cast throw. A null or DESTROYED state both become
            // RESUMED.
            initialState = this.hostLifecycle.getCurrentState();
            if (initialState != null) {
                if (initialState == Lifecycle.State.DESTROYED) {
                    initialState = null;
                }
                if (initialState == null) {
                    initialState = Lifecycle.State.RESUMED;
                }
            } else {
                initialState = Lifecycle.State.RESUMED;
            }
        } else {
            initialState = Lifecycle.State.RESUMED;
        }
        // The starting state is given to this view's registry before the host observer is
        // attached.
        this.lifecycleRegistry.setCurrentState(initialState);
        if (this.hostLifecycle != null) {
            this.hostLifecycle.addObserver(this.hostObserver);
        }
        this.initialized = true;
        if (this.camMode) {
            // The sensor observer is attached only in camera mode and only after the registry has
            // its starting state.
            this.lifecycleRegistry.addObserver(this.sensorObserver);
            RotationSensorTracker sensor = this.orientationSensor;
            log("view created mode=cam reason=" + this.camReason + " sensor=" + (sensor != null ? sensor.sensorMode : null));
        } else {
            if (!this.arMode) {
                modeName = "world";
            }
            if (this.fallbackReason != null) {
                fallbackSuffix = " fallback=".concat(this.fallbackReason);
            }
            // Example: mode "ar" with ARCore missing logs "view created mode=world
            // fallback=arcore", because arMode is false.
            log("view created mode=" + modeName + fallbackSuffix);
        }
    }

    // Converts an 8-bit sRGB channel to linear light.
    public static float srgbToLinear(int channel) {
        // Example: channel 10 gives 0.0392, which is at most 0.04045, so the result is 0.00303.
        // Channel 128 gives 0.502, which takes the power branch, so the result is about 0.216.
        // Channel 255 gives exactly 1.
        float value = channel / 255.0f;
        if (value <= 0.04045f) {
            return value / 12.92f;
        }
        return (float) Math.pow((value + 0.055f) / 1.055f, 2.4);
    }

    public static void log(String message) {
        Log.i("KidsAR", message);
    }

    public static Double toDouble(Object value) {
        // Returns null both for a null value and for non-numbers such as strings. An Integer 3
        // becomes 3.0.
        Number number = value instanceof Number ? (Number) value : null;
        if (number != null) {
            return number.doubleValue();
        }
        return null;
    }

    // Bits 8 and 0x10 of defaults reset runTarget and delayOk to their default values.
    public static void placeAt(ArPlatformView view, Vec3 position, boolean free, String check, Vec3 runTarget, boolean delayOk, int defaults) {
        if ((defaults & 8) != 0) {
            runTarget = null;
        }
        if ((defaults & 0x10) != 0) {
            delayOk = false;
        }
        // Does nothing, and sends no event, while floorY is null. Otherwise it resets all
        // per-placement state, then either starts a path toward runTarget or reports the space as
        // "ok".
        SceneNode petNode = view.rootNode;
        Float ground = view.floorY;
        if (ground != null) {
            float groundY = ground;
            Vec3 cameraPosition = view.getCameraPosition();
            // The pet sits 0.01 above the ground. Position, target and anchor all receive this
            // same value.
            Vec3 placed = position.withY(groundY + 0.01f);
            view.position = placed;
            view.targetPos = placed;
            view.cachedTarget = placed;
            Vec3 toCamera = cameraPosition.subtract(placed);
            // The yaw is taken from the x and z offsets to the camera. Example: camera at (0, 1.3,
            // 0) and pet at (0, 0.01, -3) give offsets 0 and 3, so the yaw is 0. A pet at x = 3, z
            // = 0 gives -pi/2.
            view.depthScale = (float) Math.atan2(toCamera.x, toCamera.z);
            petNode.N(view.position.toFloat3());
            petNode.R(true);
            // The scale node receives 0.001 on every axis, and hopProgress restarts at 0 with
            // hidden set, so each placement begins from almost nothing.
            view.scaleNode.P(new Vector3(0.001f, 0.001f, 0.001f));
            view.hopProgress = 0.0f;
            view.hidden = true;
            view.arc = null;
            view.alertStartTime = -1.0f;
            view.followsTouch = false;
            view.recentMoves.clear();
            view.actionCount = 0;
            float now = view.placedTime = view.currentTime;
            view.blocked = false;
            float interval = view.hopInterval;
            // With the default hopInterval of 5 and a factor from 0.6 to 1.2, the first action
            // is due 3 to 6 seconds after placement.
            view.brokeOutTime = MathUtils.randomRange(0.6f, 1.2f) * interval + now;
            view.state = CaptureState.PLACED;
            view.freePlacement = free;
            view.activeCheck = check;
            view.checkId = check;
            Vec3 from = runTarget == null ? view.position : runTarget;
            Pair[] params = new Pair[5];
            // Distance is measured from the camera to runTarget when one is given, otherwise to
            // the placed pet, using the horizontal() difference.
            float distance = from.subtract(cameraPosition).horizontal().length();
            params[0] = new Pair("ground", view.groundSource);
            Double distanceValue = (double) distance;
            params[1] = new Pair("distance", distanceValue);
            Boolean freeValue = free;
            params[2] = new Pair("free", freeValue);
            params[3] = new Pair("check", check);
            // "relocated" is always false for events sent from this method.
            params[4] = new Pair("relocated", Boolean.FALSE);
            view.sendEvent("placed", R5.x_2.d(params));
            log("placed ground=" + view.groundSource + " d=" + distance + " free=" + free + " check=" + check + " run=" + (runTarget != null));
            if (runTarget != null) {
                // When a run target is given, the method returns here, so delayOk and the "ok"
                // space state are skipped for that placement.
                view.startPath(runTarget, false, null);
                return;
            }
            if (delayOk) {
                view.alertStartTime = view.currentTime + 0.5f;
            }
            view.sendSpaceState("ok");
        }
    }

    // Tests one candidate spot; counts passes and tallies failures by reason.
    public static final NamedFlag checkPlacement(Vec3 origin, float radius, PlacementChecker plane, FrameSnapshot frame, ArPlatformView view, Ref.IntRef passed, HashMap failures, Vec3 candidate) {
        // Candidates are checked against the same origin, radius, plane and frame, with the view's
        // strictChecks and a fixed true flag.
        NamedFlag result = ArSupport.evaluateHit(candidate, origin, radius, plane, frame, view.strictChecks, true);
        if (result.ok) {
            passed.element++;
            return result;
        }
        String reason = result.reason;
        // The first failure for a reason stores 1 and each later failure adds one. Example: two
        // "plane" failures and one pass leave failures {"plane": 2} and passed at 1.
        Integer count = (Integer) failures.get(reason);
        int total;
        if (count != null) {
            total = count;
        } else {
            total = 0;
        }
        total++;
        failures.put(reason, total);
        return result;
    }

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
    /// Flutter platform view hosting the AR scene.

    /// Folds the spin into the velocity and clears it.
    public static void freezeCurve(ObjectState target) {
        Vec3 spin = target.curveOffset;
        Vec3 zero = Vec3.ZERO;
        // Zero spin means no curve is active, so velocity and curveOrigin are left untouched.
        if (spin.equals(zero)) {
            return;
        }
        Vec3 velocity = target.velocity;
        Vec3 currentSpin = target.curveOffset;
        float duration = target.duration;
        // The factor is the time derivative of sin(π·t/d), with t clamped to d, which expects
        // curveDuration to be positive. Example with d = 1: elapsed 0 adds π·spin, elapsed 0.5
        // adds nothing because cos(π/2) = 0, and elapsed 1 or more adds −π·spin.
        target.velocity = velocity.plus(currentSpin.times(3.1415927F / duration
                * (float) Math.cos(Math.min(target.time, duration) * 3.1415927F / duration)));
        Vec3 position = target.position;
        // The curve restarts from the current start pose and spin is cleared, so a second call
        // returns at once.
        target.basePosition = position;
        target.curveOffset = zero;
    }

    /// Reads a three-component vector stored as a list under the given key.
    public static final Vec3 readVector3(LinkedHashMap map, ArPlatformView view, String key, float fallback) {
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
    public static LinkedHashMap copyWithStringKeys(Map map) {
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
    public static String checkCameraError(Context context) {
        // Checks run in order and the first failure wins: camera permission, then camera
        // availability, then a resolvable sensor. A permission result other than 0 counts as not
        // granted.
        if (J2_2.a(context, "android.permission.CAMERA") != 0) {
            return "camera";
        }
        WeakHashMap registry = CameraController.instances;
        if (!CameraController.isCameraAvailable(context)) {
            return "cam_failed";
        }
        // A resolver result of "none" means no usable sensor, so AR is reported as unavailable.
        if (SensorNameResolver.resolve(context, true).equals("none")) {
            return "no_sensor";
        }
        return null;
    }

    /// Destroys the children (unless the node is an M5.n_2) and then the node itself.
    public static void destroyTree(SceneNode node) {
        // Depth-first: every child is destroyed before its parent, except that the children of an
        // M5.n_2 node are not visited.
        if (!(node instanceof ModelNode)) {
            Iterator iterator = R5.l_2.Q((Iterable) node.i).iterator();
            while (iterator.hasNext()) {
                destroyTree((SceneNode) iterator.next());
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
        String path = this.assetLoader.getAssetFilePathByName(q0);
        FilamentInstance model;
        try {
            ModelLoader modelLoader = sceneView.getModelLoader();
            Objects.requireNonNull(path);
            // A thrown exception is logged and then handled exactly like a null result.
            model = ModelLoader.c(modelLoader, path);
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
            model = ModelLoader.b(sceneView.getModelLoader(), file);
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
        ARSceneView holder = this.arSessionHolder;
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
            GridState snapshot = this.depthBuffer;
            float sampledAt = snapshot.cursorY;
            float[] clip = snapshot.ndcB;
            // cursorY holds the time of the last complete depth copy; a snapshot older than 0.5
            // time units is ignored.
            if (!(now - sampledAt > 0.5F)) {
                Vec3 offset = point.minus(vec);
                float y = point.y;
                // Points within the reach radius plus 0.5 of vec are never treated as occluded.
                if (!(offset.length() < this.getReachRadius() + 0.5F)) {
                    Float floor = this.floorY;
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
                                            Q5.g_2 neighbor = GridState.NEIGHBOR_OFFSETS[k];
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
        Vector3 rootPosition = this.rootNode.n();
        // The capture origin is copied from the root node's current position.
        this.bodyStart = new Vec3(rootPosition.a, rootPosition.b, rootPosition.c);
        this.arc = null;
        // Horizontal unit direction from the target to the camera, used for the side axis and for
        // the ball's offset.
        Vec3 toCamera = this.getCameraPosition().minus(target.position).flattened().normalized();
        Float floor = this.floorY;
        float floorY;
        if (floor != null) {
            floorY = floor;
        } else {
            floorY = target.position.y - 1.0F;
        }
        this.wobbleAxis = MathUtils.sideAxis(toCamera);
        // A value of −1 resets the stored plane index before the new capture.
        this.lastWobbleIndex = -1;
        this.setHighlighted(false);
        boolean resting = target.bubble;
        float aimRadius = this.ballRadius;
        // A resting target runs the bubble setup, and wobbleStartTime stays −1 for it; a moving target
        // runs the ball setup and stamps wobbleStartTime.
        if (resting) {
            this.hitTime = this.currentTime;
            this.wobbleStartTime = -1.0F;
            this.captureStart = target.position;
            this.captureTarget = this.getHeadPosition();
            // Example: height 1 and boundsHalf 0.5 give max(0.62, 0.75) = 0.75.
            this.captureScale = Math.max(this.height * 0.62F, this.boundsHalf * 1.5F);
            Vec3 head = this.captureTarget;
            // hoverPos sits 0.3 above the head, and restPos keeps its x and z at floor height
            // plus ballRadius.
            this.restPos = (this.hoverPos = new Vec3(head.x + 0.0F, head.y + 0.3F, head.z + 0.0F))
                    .withY(floorY + aimRadius);
            this.spawnParticles(target.position, Color.argb(230, 200, 240, 255), 10, 0.7F);
        } else {
            this.wobbleStartTime = this.currentTime;
            Vec3 start = target.position;
            // hoverPos sits 0.22 above the target and 0.15 towards the camera, and restPos
            // drops it to floor height plus ballRadius.
            this.restPos = (this.hoverPos = new Vec3(start.x + 0.0F, start.y + 0.22F, start.z + 0.0F)
                    .plus(toCamera.times(0.15F))).withY(floorY + aimRadius);
            this.spawnParticles(this.getHeadPosition(), Color.argb(242, 255, 255, 255), 16, 1.3F);
        }
        Q5.g_2 qualityPair = new Q5.g_2("quality", target.quality);
        Q5.g_2 curvePair = new Q5.g_2("curve", target.curve);
        String method = quality;
        // An explicit quality argument is sent as the method; otherwise the method follows from
        // whether the target was resting.
        if (method == null) {
            if (target.bubble) {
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
                            if ((buffer.get(index) & 0xff) == ArSupport.skyLabel) {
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
            GridState snapshot = this.depthBuffer;
            float lastRequest = snapshot.cursorX;
            float[] cameraProjection = snapshot.modelView;
            float[] view = snapshot.view;
            // cursorX stores the time of the last attempt; attempts come at most every 0.1 time
            // units.
            if (!(now - lastRequest < 0.1F)) {
                ARSceneView holder = this.arSessionHolder;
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
        if (camMode) {
            isSurfaceReady = false;
            handler.removeCallbacks(frameCallback);
            RotationSensorTracker renderer = this.orientationSensor;
            if (renderer != null) {
                renderer.stopListening();
            }
            CameraController preview = cameraController;
            // The preview is handled only once; its released flag is set below, so a second pass
            // skips this block.
            if (preview != null && !preview.released) {
                preview.cameraWanted = false;
                if (!preview.released) {
                    preview.cameraHandler.post(new CameraTask(preview, 0));
                }
                preview.released = true;
                preview.surfaceView.getHolder().removeCallback(preview.surfaceCallback);
                WeakHashMap instances = CameraController.instances;
                synchronized (instances) {
                    // Removes the registry entry only if it still points at this preview, so a
                    // different preview registered under the same key is left in place; the map is
                    // locked because other threads may use it.
                    if (instances.get(preview.context) == preview) {
                        instances.remove(preview.context);
                    }
                }
                preview.cameraHandler.post(new CameraTask(preview, 1));
            }
        }
        // A failure while detaching is logged rather than thrown, so destroyRecursive and the
        // clearing below still run.
        try {
            sceneView.removeChildNode(bodyNode);
        } catch (Throwable throwable) {
            ErrorLogger.createFailure(throwable);
        }
        destroyRecursive(bodyNode);
        // References are dropped after destroyRecursive, so later calls like removeOverlayNode
        // find null and skip their node work.
        activeRing = null;
        particles.clear();
        terrainNodes.clear();
        hitDots.clear();
        missDots.clear();
        primaryNode = null;
        this.endMarker = null;
        isVisible = false;
        anchorNode = null;
    }

    /**
     * Detaches and destroys the ring's node if one exists; a failing destroy is logged, and activeRing
     * is cleared either way.
     */
    public final void removeOverlayNode() {
        ObjectState ring = this.activeRing;
        if (ring != null) {
            bodyNode.removeChildNode(ring.node);
            try {
                ring.node.destroy();
            } catch (Throwable throwable) {
                ErrorLogger.createFailure(throwable);
            }
        }
        this.activeRing = null;
    }

    /**
     * Same pattern as removeOverlayNode for the anchor, and it also forgets the stored anchor
     * position.
     */
    public final void releaseAnchor() {
        SphereNode anchor = anchorNode;
        if (anchor != null) {
            bodyNode.removeChildNode(anchor);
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
        SceneNode body = rootNode;
        if (body.isVisible()) {
            CaptureState state = this.state;
            if (state == CaptureState.PLACED || state == CaptureState.FLYING) {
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
                        projected = ViewKt.worldToScreen(view.getView(), head.toVector3());
                    } catch (Throwable e) {
                        projected = ErrorLogger.createFailure(e);
                    }
                    // A failed projection comes back as a Failure and is treated as no point.
                    Float2 point = (Float2) (projected instanceof Failure ? null : projected);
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
                // Box bottom is the offset node's world y, which already includes the body's
                // world y; the top adds height.
                float baseY = offsetNode.getWorldPosition().y;
                float maxX = -3.4028235E38f;
                float maxY = -3.4028235E38f;
                float minX = Float.MAX_VALUE;
                float minY = Float.MAX_VALUE;
                // Project the eight corners of the body's box and collect their screen bounds.
                for (int i = 0; i < 8; i++) {
                    // Bits of i choose each corner: bit 0 picks minus or plus boundsHalf on
                    // x, bit 1 picks bottom or top, bit 2 picks minus or plus on z; for example i
                    // = 5 (binary 101) gives +x, bottom, +z.
                    float cornerX = bodyPosition.x + ((i & 1) == 0 ? -boundsHalf : boundsHalf);
                    float cornerY = ((i & 2) == 0 ? 0.0f : height) + baseY;
                    float cornerZ = bodyPosition.z + ((i & 4) == 0 ? -boundsHalf : boundsHalf);
                    float dx = cornerX - camera.x;
                    float dy = cornerY - camera.y;
                    float dz = cornerZ - camera.z;
                    // Skip corners behind or too close to the camera plane.
                    if (forward.x * dx + forward.y * dy + forward.z * dz < 0.05f) {
                        continue;
                    }
                    Object projected;
                    try {
                        projected = ViewKt.worldToScreen(view.getView(), new Vector3(cornerX, cornerY, cornerZ));
                    } catch (Throwable e) {
                        projected = ErrorLogger.createFailure(e);
                    }
                    if (projected instanceof Failure) {
                        projected = null;
                    }
                    Float2 point = (Float2) projected;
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
                boolean hidden = currentPose != null && !burrowed;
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
    public final void reset() {
        currentPose = null;
        burrowed = false;
        burrowAmount = 0.0f;
        danceBpm = 0.0f;
        bounceStartTime = -1.0f;
        sadStartTime = -1.0f;
        eatStartTime = -1.0f;
        anchorId = null;
        releaseAnchor();
    }

    /**
     * Returns a pair of sizes: the larger of 1.9 times boundsHalf and 0.7 times height, then
     * that value shrunk by 0.72 times scale; with boundsHalf 0.5, height 2 and scale 0.5 this
     * gives 1.4 and 1.4 − 0.504 = 0.896.
     */
    public final Pair getCurrentPose() {
        float size = Math.max(boundsHalf * 1.9f, height * 0.7f);
        return new Pair(Float.valueOf(size),
                Float.valueOf(size - 0.72f * size * scale));
    }

    public final PlacementResult findBestPlacement(Vec3 center, float sInput, PlacementChecker checker, FrameSnapshot frame) {
        // Placement candidates are found in two passes over candidatePoint offsets from the
        // centre, and every checkPlacement call shares the same counter and label map, which are
        // read at the end.
        float clearance = ArSupport.paddedRadius(boundsHalf);
        Vec3 lateral = getForward().flattened().normalized();
        // Preferred distance is the current distance held between 1.8 and 4.8.
        float preferredForward = MathUtils.clamp(placeDistance, 1.8f, 4.8f);
        HashMap obstacleLabels = new HashMap<>();
        Ref.IntRef counts = new Ref.IntRef();
        // The fallback is the straight-ahead point at the preferred distance, returned whether or
        // not it is clear.
        Vec3 fallback = candidatePoint(0.0f, preferredForward, sInput, center, lateral);
        PlacementCandidate best = null;
        // Records whether the straight-ahead, preferred-distance candidate was in frame and
        // blocked; if the preferred distance equals a later listed distance such as 2.6, that
        // later check overwrites the flag.
        boolean preserveCenterMissAlts = false;

        // First pass: scored candidates in the preferred cone that are in frame.
        for (float angle : ArSupport.headingAngles) {
            float[] forwardMeters = {preferredForward, 2.6f, 3.2f, 2.2f, 3.8f, 4.4f};
            for (int forwardIndex = 0; forwardIndex < 6; forwardIndex++) {
                float forwardDistance = forwardMeters[forwardIndex];
                Vec3 candidate = candidatePoint(angle, forwardDistance, sInput, center, lateral);
                if (isInFrame(candidate, frame)) {
                    NamedFlag placementHit = checkPlacement(center, clearance, checker, frame, this, counts, obstacleLabels, candidate);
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
                                if (checker.onFloorPlane(probeX, probeZ) && !checker.hitsWall(probeX, probeZ, 0.1f)) {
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
            for (float angle : ArSupport.pitchAngles) {
                for (float forwardDistance : ArSupport.sizes) {
                    Vec3 candidate = candidatePoint(angle, forwardDistance, sInput, center, lateral);
                    NamedFlag placementHit = checkPlacement(center, clearance, checker, frame, this, counts, obstacleLabels, candidate);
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

        int strongHits = counts.element;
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
        Vector3 bodyPosition = rootNode.getWorldPosition();
        float baseY = offsetNode.getWorldPosition().y;
        float maxY = -3.4028235E38f;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -3.4028235E38f;
        for (int i = 0; i < 8; i++) {
            float cornerX = bodyPosition.x + ((i & 1) == 0 ? -boundsHalf : boundsHalf);
            float cornerY = ((i & 2) == 0 ? 0.0f : height) + baseY;
            float cornerZ = bodyPosition.z + ((i & 4) == 0 ? -boundsHalf : boundsHalf);
            float dx = cornerX - camera.x;
            float dy = cornerY - camera.y;
            float dz = cornerZ - camera.z;
            if (forward.x * dx + forward.y * dy + forward.z * dz < 0.05f) {
                continue;
            }
            Object projected;
            try {
                projected = ViewKt.worldToScreen(view.getView(), new Vector3(cornerX, cornerY, cornerZ));
            } catch (Throwable e) {
                projected = ErrorLogger.createFailure(e);
            }
            if (projected instanceof Failure) {
                projected = null;
            }
            Float2 point = (Float2) projected;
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
                projected = ViewKt.worldToScreen(view.getView(), target.toVector3());
            } catch (Throwable throwable) {
                projected = ErrorLogger.createFailure(throwable);
            }
            Float2 point = (Float2) (projected instanceof Failure ? null : projected);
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
        // back to position.
        if (followsTouch) {
            ArrayList path = recentMoves;
            target = (Vec3) (path.isEmpty() ? null : path.get(path.size() - 1));
            if (target == null) {
                target = position;
            }
        } else {
            target = position;
        }
        Pair[] pairs = new Pair[4];
        Pair visibility = checkOnScreen(target);
        Boolean onScreen = (Boolean) visibility.getFirst();
        float side = ((Number) visibility.getSecond()).floatValue();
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
        Lifecycle lifecycle = this.hostLifecycle;
        if (lifecycle != null) {
            lifecycle.removeObserver(hostObserver);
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

    /*
     * Reports AR tracking status as an event and answers aim requests by simulating a projectile's
     * flight toward the target's head. updateStatus moves stored world positions when a re-detected
     * ground plane shifts, counts tracked upward planes and sends a "status" event. evaluateTarget
     * plans a move, steps it until it reaches the head, the floor or an obstacle, and places pooled
     * dots along the path and a ring marker at the end. It returns onTarget plus optional normalized
     * screen keys for the marker (lx, ly, lr) and the model's box (bx, by, bw, bh). Both methods share
     * mutable fields, chiefly floorY, state, trajectory and the dot pools and markers.
     */
    /**
     * State is kept in public mutable fields that both methods read and write, so their values persist
     * between calls and between the two methods.
     */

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
            final Float prev = this.floorY;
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
                        this.floorY = (Float) newGround;
                        this.groundSource = (String) plane.b;
                        position = position.withY(position.y + delta);
                        this.targetPos = this.targetPos.withY(this.targetPos.y + delta);
                        final HopArc arc = this.arc;
                        if (arc != null) {
                            final Vec3 from = arc.from.withY(arc.from.y + delta);
                            final Vec3 to = arc.to.withY(arc.to.y + delta);
                            // The arc is rebuilt with the same height, duration and start time, so
                            // a hop in progress keeps its timing and only its endpoints move.
                            this.arc = new HopArc(arc.t0, arc.duration, arc.height, from, to);
                        }
                        final List<Vec3> hazards = this.recentMoves;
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
            final ArSession arView = this.arSessionHolder;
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
        // is fallbackReason, or camReason when that is null.
        final String mode = arMode ? "ar" : (camMode ? "cam" : "world");
        final String fb = this.fallbackReason != null ? this.fallbackReason : camReason;
        // lidar and people are always reported false, and phase reads state's name, so state must
        // be non-null when this runs.
        sendEvent("status", R5.x_2.d(new Q5.g_2[]{
            new Q5.g_2("mode", mode),
            new Q5.g_2("fallback", fb),
            new Q5.g_2("tracking", this.statusText),
            new Q5.g_2("planes", planeCount),
            new Q5.g_2("ground", this.groundSource),
            new Q5.g_2("lidar", Boolean.FALSE),
            new Q5.g_2("people", Boolean.FALSE),
            new Q5.g_2("depth", this.depthEnabled),
            new Q5.g_2("model", this.isVisible),
            new Q5.g_2("modelSource", this.modelSource),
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
        if (disposed || !Objects.equals(params.get("active"), Boolean.TRUE) || state != CaptureState.PLACED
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
        Trajectory move = planJump(power, aimX, spin, bubble, size);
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
        final Float cached = this.floorY;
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
        this.trajectoryVisible = true;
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
                Float2 sp;
                try {
                    sp = ViewKt.worldToScreen(sceneView.getView(), sample.toVector3());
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
        final Float ground = this.floorY;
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
            final SceneNode ball = this.ringSprite;
            // When the ball node is ready on a hit, the ring is hidden but its screen position is
            // still reported, and the radius for the size estimate comes from getCurrentPose
            // instead of half the ring scale.
            final boolean ballShown = onTarget && ball != null && ball.isReady();
            active.setVisible(!ballShown);
            final float feetY = ballShown ? ((Number) getCurrentPose().getSecond()).floatValue() : ringScale * 0.5f;
            final Vec3 ori = getForward();
            // Markers less than 0.05 in front of the camera give no screen keys, avoiding
            // projection of points behind the viewer.
            final boolean behindCamera = markerPos.subtract(getCameraPosition()).dot(ori) < 0.05f;
            if (!behindCamera) {
                final float flyVw = sceneView.getView().getViewport().width > 0f ? sceneView.getView().getViewport().width : Math.max(1f, (float) sceneView.getWidth());
                final float flyVh = sceneView.getView().getViewport().height > 0f ? sceneView.getView().getViewport().height : Math.max(1f, (float) sceneView.getHeight());
                Float2 sp;
                try {
                    sp = ViewKt.worldToScreen(sceneView.getView(), markerPos.toVector3());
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
                        Float2 wsp;
                        try {
                            // A point offset sideways on the horizontal plane by the radius is
                            // projected; lr is its pixel distance from the marker over the
                            // viewport width, so 30 pixels on a 1080-wide view gives about 0.028.
                            final Vec3 flat = ori.horizontal().normalize();
                            final Vec3 side = MathUtils.perpendicular(flat);
                            final Vec3 wing = markerPos.add(side.scale(feetY));
                            wsp = ViewKt.worldToScreen(sceneView.getView(), wing.toVector3());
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

        final ModelNode label = this.modelNode;
        // Model bounds are reported only when a modelNode exists, the model is visible, and no model
        // is pending or it is burrowed.
        if (label != null && isVisible && (currentPose == null || this.burrowed)) {
            final float vw2 = sceneView.getView().getViewport().width > 0f ? sceneView.getView().getViewport().width : Math.max(1f, (float) sceneView.getWidth());
            final float vh2 = sceneView.getView().getViewport().height > 0f ? sceneView.getView().getViewport().height : Math.max(1f, (float) sceneView.getHeight());
            final Vec3 o = getCameraPosition();
            final Vec3 ori2 = getForward();
            final Mat4 tf = label.getTransform();
            final Vector3 c = label.getCenter();
            final Vector3 h = label.getHalfExtents();
            final float hz = h.z, hy = h.y, hx = h.x;
            final Float ground2 = this.floorY;
            // Extremes start at the opposite float limits so the first projected corner sets all
            // four.
            float maxSY = -3.4028235E38f, minSX = Float.MAX_VALUE, minSY = Float.MAX_VALUE, maxSX = -3.4028235E38f;
            boolean allInFront = true;
            // project the corners of the model's box to normalized screen coordinates
            for (int i = 0; i < 8; i++) {
                final Float4 w = tf.transform(new Float4(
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

                Float2 sp;
                try {
                    sp = ViewKt.worldToScreen(sceneView.getView(), new Vector3(lwx, lwy, lwz));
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
                if (isReturn && this.state == CaptureState.GONE && this.fleeTime < 0.0F && !root.isEnabled()) {
                    Vec3 home = this.cachedTarget;
                    if (home != null) {
                        Float floor = this.floorY;
                        if (floor != null) {
                            // Reappear at the last known spot, facing the camera and starting tiny.
                            Vec3 start = home.withY(floor + 0.01F);
                            this.position = start;
                            this.targetPos = start;
                            this.cachedTarget = start;
                            Vec3 toCamera = getCameraPosition().subtract(this.position);
                            // atan2(x, z) turns the horizontal vector toward the camera into a
                            // yaw: a camera straight along +z gives 0, and one along +x gives
                            // about 1.571.
                            this.depthScale = (float) Math.atan2(toCamera.x, toCamera.z);
                            root.setPosition(this.position.toVector3());
                            root.setEnabled(true);
                            this.offsetNode.setPosition(new Vector3(0.0F, 0.0F, 0.0F));
                            // The figure restarts at near-zero scale with hidden set, and hop,
                            // path, touch-follow and listener state are cleared.
                            this.scaleNode.setScale(new Vector3(0.001F, 0.001F, 0.001F));
                            this.hopProgress = 0.0F;
                            this.hidden = true;
                            this.arc = null;
                            this.alertStartTime = -1.0F;
                            this.followsTouch = false;
                            this.recentMoves.clear();
                            this.anchorId = null;
                            this.actionCount = 0;
                            float landTime = this.placedTime = this.currentTime;
                            this.blocked = false;
                            float period = this.hopInterval;
                            // If randomRange yields 0.9 with hopInterval 2 and currentTime 10, the
                            // next hop is due at 11.8.
                            this.brokeOutTime = MathUtils.randomRange(0.6F, 1.2F) * period + landTime;
                            this.state = CaptureState.PLACED;
                            Pair[] pairs = new Pair[2];
                            // checkOnScreen returns a pair: its first value goes out as
                            // "onScreen", and its second value goes out as "side", converted to a
                            // double.
                            Pair screen = checkOnScreen(this.position);
                            Boolean onScreen = (Boolean) screen.getFirst();
                            float side = ((Number) screen.getSecond()).floatValue();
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
                                // The preferred distance is placeDistance clamped between 1.8 and
                                // 4.8. It is tried first at each search angle, before the fixed
                                // fallbacks.
                                float distance = MathUtils.clamp(this.placeDistance, 1.8F, 4.8F);
                                FrameSnapshot2 checker = new FrameSnapshot2(this);
                                try {
                                    // Look for a reachable spot in front of the camera.
                                    search:
                                    for (float angle : ArSupport.headingAngles) {
                                        // For each angle from SEARCH_ANGLES, the four distances
                                        // are tried in this order. The first reachable candidate
                                        // ends both loops.
                                        float[] distances = {distance, 2.6F, 2.2F, 3.2F};
                                        for (int index = 0; index < 4; index++) {
                                            Vec3 candidate = offsetPoint(angle, distances[index], floorHeight, camera, forward);
                                            if (checker.canMoveTo(candidate, checker.owner.position)) {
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
                                Boolean onScreen = (Boolean) screen.getFirst();
                                float side = ((Number) screen.getSecond()).floatValue();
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
                                FrameSnapshot2 checker = new FrameSnapshot2(this);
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
                                                            && checker.canMoveTo(candidate, checker.owner.position)) {
                                                        target = candidate;
                                                        break search;
                                                    }
                                                }
                                            }
                                        }
                                        // Otherwise any reachable spot in front of the camera at a moderate distance.
                                        for (float angle : ArSupport.headingAngles) {
                                            // Fallback pass: points in front of the camera, kept
                                            // only if they lie 2.0 to 3.5 from the current
                                            // position. Distance from the camera is not checked in
                                            // this pass.
                                            float[] distances = {2.6F, 3.2F, 3.8F, 2.2F};
                                            for (int index = 0; index < 4; index++) {
                                                Vec3 candidate = offsetPoint(angle, distances[index], floorHeight, camera, forward);
                                                float fromPosition = candidate.subtract(this.position).horizontal().length();
                                                if (2.0F <= fromPosition && fromPosition <= 3.5F
                                                        && checker.canMoveTo(candidate, checker.owner.position)) {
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
                            this.alertStartTime = this.currentTime;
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
                                    startPath((Vec3) spot.getFirst(), false, (Vec3) spot.getSecond());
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
    public final void setVisible(boolean visible) {
        ImageNode marker = this.ringSprite;
        if (marker != null) {
            marker.setEnabled(visible);
        }
        for (Map.Entry entry : (Set<Map.Entry>) this.ringSprites.entrySet()) {
            String key = (String) entry.getKey();
            ((ImageNode) entry.getValue()).setEnabled(visible && Objects.equals(key, this.highlightKey));
        }
    }

    @Override
    public final Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    /**
     * Outside AR mode, only isPointClear decides. In AR mode a floor probe is used only when
     * floorY is known, groundSource is "plane", and both the AR view and its session exist.
     */
    public final boolean isPlacementValid(Vec3 point) {
        if (!this.arMode) {
            return isPointClear(point);
        }
        Float floor = this.floorY;
        if (floor != null) {
            float floorHeight = floor;
            if (Objects.equals(this.groundSource, "plane")) {
                ArSession view = this.arSessionHolder;
                if (view != null) {
                    ARSession session = view.getSession();
                    if (session != null) {
                        PlacementChecker probe = new PlacementChecker(session, floorHeight, this.height);
                        float x = point.x;
                        float z = point.z;
                        // The probe is built from the session, the floor height and the figure's
                        // height, and checks the point's x and z within a clearance derived from
                        // boundsHalf.
                        return probe.isClear(x, z, ArSupport.paddedRadius(this.boundsHalf), false);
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
            // Math.max sets a floor on hopInterval: a requested 1.0 becomes 1.5, and 3.0 stays 3.0.
            this.hopInterval = Math.max(1.5F, (float) hopValue.doubleValue());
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
            this.aimAssist = MathUtils.clamp((float) magnetValue.doubleValue(), 0.0F, 1.0F);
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
        MaterialInstance materialInstance = this.glassMaterial;
        if (materialInstance == null) {
            return false;
        }
        // disposed, an existing ring and touch-follow each block a new ring, as do any state other
        // than PLACED, a hidden figure or a disabled root.
        if (this.disposed || this.state != CaptureState.PLACED || this.activeRing != null || this.followsTouch || this.hidden || !this.rootNode.isEnabled()) {
            return false;
        }
        // Before the ring appears, visibility is turned off, dance and alert are cleared, and the
        // anchor is released.
        setVisible(false);
        this.danceBpm = 0.0F;
        this.eatStartTime = -1.0F;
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
        float f = this.ballRadius;
        // The sphere is scaled uniformly by ballRadius, a final field.
        sphereNode.setScale(new Vector3(f, f, f));
        sphereNode.setPosition(start.toVector3());
        this.bodyNode.addChild(sphereNode);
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

    /*
     * Builds and runs a scene in which a model stands on configurable terrain, walks along waypoints
     * and can be targeted by thrown shots. rebuildScene rebuilds the skybox, floor, optional backdrop
     * image and prop nodes from config, and records low props as Obstacle entries. attachModel scales
     * a loaded model to height and derives boundsHalf, which isPathClear uses for walkability. setPath
     * turns a target into evenly spaced waypoints. updateShot advances the flying Shot each frame,
     * starts one dodge, and detects hits, bounces and misses, reporting each through sendEvent.
     * terrainNodes, obstacles and particles are shared lists that these methods clear and refill.
     */
    /**
     * Holds all per-view state in public mutable fields that the methods below read and overwrite
     * directly, so the order of calls decides what each method sees.
     */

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
        PlaneNode floor = new PlaneNode(engine, floorSize, null, null, groundMaterial, 92);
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
                InputStream stream = this.context.getAssets().open(this.assetLoader.getAssetFilePathByName(backdrop));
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
                        node = new CubeNode(propEngine, unit, material);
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
        Vec3 end = target.withY(position.y);
        List list;
        if (via != null && via.subtract(end).horizontal().length() > 0.05F) {
            list = ListUtils.listOf(new Vec3[]{via.withY(position.y), end});
        } else {
            list = ListUtils.singletonList(end);
        }
        ArrayList pathPoints = this.recentMoves;
        pathPoints.clear();
        Vec3 from = position;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Vec3 to = (Vec3) iterator.next();
            // one waypoint per 0.8 m of each leg
            int steps = Clamp.clampInt((int) (float) Math.ceil(to.subtract(from).horizontal().length() / 0.8F), list.size() > 1 ? 1 : 2, 5);
            for (int step = 1; step <= steps; step++) {
                // Points sit at fractions step/steps of the leg, so each leg's end is included and
                // its start is not, and the next leg begins from that end.
                pathPoints.add(from.add(to.subtract(from).scale((float) step / steps)));
            }
            from = to;
        }
        // The flags are set only after recentMoves is refilled, and alertStartTime is reset to −1 for
        // the new path.
        followsTouch = true;
        running = run;
        this.alertStartTime = -1.0F;
    }

    /**
     * Tests only the four interior points at 1/5 through 4/5 of the segment; the endpoints are
     * never checked. A null floor skips the walkability test. A null grid makes occlusion unknown,
     * which blocks only when blockUnknown is true.
     */
    public final boolean isPathClear(FrameSnapshot grid, PlacementChecker floor, Vec3 from, Vec3 to, boolean blockUnknown) {
        for (int step = 1; step < 5; step++) {
            Vec3 point = from.add(to.subtract(from).scale(step / 5.0F));
            if (floor != null && !floor.isClear(point.x, point.z, boundsHalf, false)) {
                return false;
            }
            Boolean occluded;
            if (grid != null) {
                occluded = grid.checkSemantic(ListUtils.singletonList(point), false);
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
     * under scaleNode.
     */
    public final void attachModel(FilamentInstance instance, String modelSource) {
        SceneNode previous = this.ballNode;
        SceneNode parent = scaleNode;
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
        this.ballNode = node;
        modelNode = model;
        // Footprint is the larger of the x and z half-extents after scaling, never below 0.12.
        boundsHalf = Math.max(0.12F, Math.max(halfExtents.x, halfExtents.z) * scale);
        isVisible = true;
        this.modelSource = modelSource;
        Pair[] pairs = new Pair[2];
        Boolean ok = Boolean.TRUE;
        pairs[0] = new Pair("ok", ok);
        pairs[1] = new Pair("source", modelSource);
        // Tells the listener that the model loaded, with ok true and the source string.
        sendEvent("model", MapsKt.mapOf(pairs));
        logInfo("model attached src=" + modelSource + " h=" + modelHeight + " scale=" + scale + " footprint=" + boundsHalf);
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
            burrowed = false;
            if (pose.equals("burrow")) {
                Vec3 position = this.position;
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
        sendEvent("error", MapsKt.mapOf(new Pair("code", code), new Pair("message", message)));
    }

    /**
     * Acts only in FLYING with a shot present. It refreshes the camera first, because the dodge
     * and the distance cutoff below read getCameraPosition.
     */
    public final void updateShot(float dt) {
        if (state == CaptureState.FLYING) {
            ObjectState shot = this.activeRing;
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
                        float y = position.y;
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
                            if (RandomSource.DEFAULT.asJavaRandom().nextBoolean()) {
                                sign = 1.0F;
                            }
                        }
                        dodgeSide = sign;
                        float reach;
                        if (!this.arMode && !camMode) {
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
                        arc = new HopArc(now, 0.3F, 0.3F, from, to);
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
                        Float ground = floorY;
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
                sendEvent("miss", MapsKt.mapOf(qualityPair, dodgedPair, curvePair, dxPair, dzPair, blockedPair, new Pair("kind", kind)));
                return;
            }
        }
    }

    /*
     * Animates a hopping creature model in an AR or preview scene and emits named events about what it
     * does through sendEvent. Each frame, update reads the viewer position from getCameraPosition and
     * advances timed behaviours: hatching, peeking, touch-path hops, random wander hops, alert, dance,
     * bounce, hazard shake and eating. It then writes the combined result into the root, offset and
     * scale nodes and a flat ground sprite. Each behaviour keeps its start time in a field compared
     * against currentTime, and a negative value means it is not running. A null hop arc means the
     * model is grounded, and most new behaviour waits for that.
     */
    /**
     * All animation state is held in public mutable fields that update reads and rewrites every frame,
     * so a field changed elsewhere takes effect on the next update.
     */

    /**
     * Direction the viewer looks. In camera mode it is -Z rotated by cameraAnchor. In non-AR mode
     * it is the unit vector from worldCameraPosition to worldLookTarget. In AR mode it is the negated Z axis
     * of the display-oriented camera pose. Every path falls back to (0, 0, -1) when its source is
     * missing.
     */
    public final Vec3 getForward() {
        if (camMode) {
            Quaternion quaternion = cameraAnchor;
            if (quaternion != null) {
                return MathUtils.rotate(quaternion, new Vec3(0.0f, 0.0f, -1.0f));
            }
            return new Vec3(0.0f, 0.0f, -1.0f);
        } else if (!arMode) {
            Vec3 currentPos = worldLookTarget;
            Vec3 lookTarget = worldCameraPosition;
            return currentPos.subtract(lookTarget).normalize();
        } else {
            ArSession frameSource = arSessionHolder;
            Pose displayOrientedPose = null;
            Frame frame = frameSource != null ? frameSource.getFrame() : null;
            Camera g = frame != null ? frame.getCamera() : null;
            if (g != null) {
                displayOrientedPose = g.getDisplayOrientedPose();
            }
            if (displayOrientedPose == null) {
                return new Vec3(0.0f, 0.0f, -1.0f);
            }
            // A camera's view direction is along its negative Z axis, so the pose Z axis is
            // negated.
            float[] zAxis = displayOrientedPose.getZAxis();
            float x = zAxis[0];
            float f3 = zAxis[1];
            float f4 = zAxis[2];
            Vec3 forward = new Vec3(-x, -f3, -f4);
            return forward;
        }
    }

    /**
     * Per-frame animation step. It runs fully only while the root is visible in the PLACED or
     * FLYING state; otherwise it falls through and hides the sprite in IDLE or SEEKING. Several
     * effects write the lift y and the yaw wobble t. Jumps combine by taking the largest lift,
     * while wobbles add together.
     */
    public final void update(float dt) {
        if (rootNode.isVisible()) {
            CaptureState PLACED = CaptureState.PLACED;
            if (state == PLACED || state == CaptureState.FLYING) {
                float f2 = 1.0f;
                // The short-circuit means hopProgress only advances while hidden; at dt/0.5 per
                // frame the hatch takes half a second.
                if (hidden && !((hopProgress = Math.min(f2, hopProgress + (dt / 0.5f))) < f2)) {
                    hidden = false;
                }
                String currentPose2 = currentPose;
                if (currentPose2 != null && state == PLACED && !followsTouch) {
                    // Peek cycle: a peek lasts 0.8 seconds, then the next one starts 1.2 to 2.0
                    // seconds later. Event "peek" carries on true at the start and false at the
                    // end.
                    if (!burrowed && currentTime >= nextPeekTime) {
                        burrowed = true;
                        float f5 = currentTime;
                        peekEndTime = f5 + 0.8f;
                        if (currentPose2.equals("behind") && arc == null) {
                            Vec3 acc = position;
                            // Same start and end point, so this is an in-place jump lasting 0.8
                            // seconds that peaks at 0.35.
                            arc = new HopArc(currentTime, 0.8f, 0.35f, acc, acc);
                        }
                        Boolean bool = Boolean.TRUE;
                        sendEvent("peek", MapUtils.singletonMap(new Pair("on", bool)));
                    } else if (burrowed && currentTime >= peekEndTime) {
                        burrowed = false;
                        float f4 = currentTime;
                        nextPeekTime = MathUtils.randomRange(1.2f, 2.0f) + f4;
                        Boolean bool2 = Boolean.FALSE;
                        sendEvent("peek", MapUtils.singletonMap(new Pair("on", bool2)));
                    }
                }
                float f6 = 0.45f;
                float f7 = 0.0f;
                // Target burrow: in the "burrow" pose it is 0.45 while peeking and 1 otherwise;
                // any other pose gives 0. The value then eases by min(1, dt*8) per frame; at dt
                // 1/60 it moves 13% of the remaining gap.
                float f8 = "burrow".equals(currentPose2) ? burrowed ? f6 : f2 : f7;
                burrowAmount = ((f8 - burrowAmount) * Math.min(f2, dt * 8.0f)) + burrowAmount;
                Vec3 playerPos = getCameraPosition();
                Vec3 hopDirection = null;
                if (followsTouch && state == PLACED && arc == null) {
                    if (!hidden) {
                        ArrayList firstOrNull = recentMoves;
                        // Takes the next waypoint off the queue, so each one is visited once.
                        Vec3 vec33 = (Vec3) (firstOrNull.isEmpty() ? null : firstOrNull.remove(0));
                        if (vec33 != null) {
                            float f15 = currentTime;
                            float f11 = 0.27f;
                            Vec3 acc3 = position;
                            float f12 = 0.14f;
                            arc = new HopArc(f15, f11, f12, acc3, vec33);
                        } else {
                            // Path finished: the landing spot becomes the new home and the wander
                            // timer restarts. The alert jump then starts unless a pin cancels it.
                            followsTouch = false;
                            Vec3 acc2 = position;
                            cachedTarget = acc2;
                            targetPos = acc2;
                            float f9 = currentTime;
                            float f10 = hopInterval;
                            brokeOutTime = f9 + (MathUtils.randomRange(0.7f, 1.2f) * f10);
                            alertStartTime = currentTime;
                            placedTime = alertStartTime;
                            String pin = anchorId;
                            if (pin != null) {
                                anchorId = null;
                                alertStartTime = -1;
                                // A "treat" pin starts eating, a "hide" pin sends nothing, and any
                                // other pin sends an event under its own name with on-screen data
                                // from checkOnScreen.
                                if (pin.equals("treat")) {
                                    eatStartTime = currentTime;
                                } else if (!pin.equals("hide")) {
                                    Vec3 acc = position;
                                    Pair onScreen = checkOnScreen(acc);
                                    Boolean bool3 = (Boolean) onScreen.getFirst();
                                    Object side = Double.valueOf((double) ((Number) onScreen.getSecond()).floatValue());
                                    sendEvent(pin, MapUtils.mapOf(new Pair[]{new Pair("onScreen", bool3), new Pair("side", side)}));
                                }
                            } else {
                                if (running) {
                                    sendSpaceState("relocated");
                                    // Horizontal distance between the model and the viewer.
                                    Double distance = Double.valueOf((double) position.subtract(getCameraPosition()).horizontal().length());
                                    Pair[] pairs = new Pair[]{new Pair("ground", groundSource), new Pair("distance", distance), new Pair("free", Boolean.valueOf(freePlacement)), new Pair("check", activeCheck), new Pair("relocated", Boolean.TRUE)};
                                    sendEvent("placed", MapUtils.mapOf(pairs));
                                } else {
                                    sendSpaceState("ok");
                                }
                            }
                        }
                    }
                }
                // Wander only when nothing else is running: no following, alert, hop, hatch, pose,
                // dance or eating, with the wander time reached and isVisible set.
                if (state == PLACED && !followsTouch && alertStartTime < 0 && arc == null && !hidden && currentTime >= brokeOutTime && isVisible && currentPose == null && danceBpm <= 0 && eatStartTime < 0) {
                    Vec3 to = position;
                    // The hop target is the current spot, shifted sideways in 40% of hops by up to
                    // 0.4, perpendicular to the line to the viewer.
                    if (RandomSource.DEFAULT.nextFloat() < 0.4f) {
                        Vec3 m = playerPos.subtract(position).horizontal().normalize();
                        Vec3 negPerp = MathUtils.perpendicular(m).scale(MathUtils.randomRange(-0.4f, 0.4f));
                        to = to.add(negPerp);
                    }
                    Vec3 tangent = to.subtract(targetPos).horizontal();
                    float mag2 = tangent.length();
                    // Leash: a candidate more than 0.6 from home is replaced by the point 0.35
                    // from home toward it. With home at the origin and candidate (1,0,0), the
                    // target becomes (0.35,0,0).
                    if (mag2 > 0.6f) {
                        Vec3 colorVec = tangent.normalize().scale(0.35f);
                        Vec3 acc = targetPos;
                        to = acc.add(colorVec);
                    }
                    Vec3 resolved = to;
                    Vec3 walk = resolved.subtract(position);
                    Vec3 stepVec = walk.horizontal();
                    float fLength = stepVec.length();
                    // Only real moves are tested; an unreachable target turns the hop into a jump
                    // in place.
                    if (fLength > 0.02f) {
                        if (!isReachable(resolved, position)) {
                            resolved = position;
                        }
                    }
                    float f15 = currentTime;
                    float hopHeight = MathUtils.randomRange(0.12f, 0.22f);
                    Vec3 targetPos2 = position;
                    arc = new HopArc(f15, 0.42f, hopHeight, targetPos2, resolved);
                    float orientY = currentTime;
                    float f16 = hopInterval;
                    brokeOutTime = orientY + (MathUtils.randomRange(0.7f, 1.3f) * f16);
                }
                Vec3 pos = position;
                HopArc hopArc = arc;
                float y = 0.0f;
                if (hopArc != null) {
                    Vec3 fromPos = hopArc.from;
                    Vec3 toPos = hopArc.to;
                    pos = toPos;
                    // Fraction of the hop elapsed; at 1 or more the model lands exactly on the end
                    // point.
                    float durationProgress = (currentTime - hopArc.t0) / hopArc.duration;
                    if (durationProgress >= 1.0f) {
                        position = toPos;
                        arc = null;
                        lastLandTime = currentTime;
                        boolean followsFinish = followsTouch;
                        if (!followsFinish) {
                            // While following, the home is set when the whole path ends, not after
                            // each hop.
                            cachedTarget = toPos;
                        }
                    } else {
                        pos = fromPos.add(toPos.subtract(fromPos).scale(MathUtils.ease(durationProgress)));
                        // Parabolic lift 4h·p(1-p), peaking at h halfway; for h 0.2 and p 0.25 it
                        // gives 0.15.
                        float progress = (1 - durationProgress) * (4 * hopArc.height * durationProgress);
                        y = progress;
                        if (followsTouch) {
                            hopDirection = toPos.subtract(fromPos).horizontal();
                        }
                    }
                }
                float t = 0.0f;
                float f18 = alertStartTime;
                if (f18 >= 0) {
                    float fAlert = currentTime - f18;
                    if (fAlert >= 0.8f) {
                        alertStartTime = -1;
                    } else {
                        if (fAlert >= 0) {
                            if (fAlert < 0.45f) {
                                float f20 = fAlert / 0.45f;
                                y = Math.max(y, (1 - f20) * (f20 * 1.4f));
                            }
                            // Yaw wobble of one full cycle per 0.4 seconds, its amplitude falling
                            // linearly from 0.4 radians to 0 at 0.8 seconds; the lift peaks at
                            // 0.35 at 0.225 seconds.
                            t = (float) Math.sin(fAlert / 0.4f * 2 * 3.1415927f) * 0.4f * (1 - fAlert / 0.8f);
                        }
                    }
                }
                float tempo = danceBpm;
                if (tempo > 0) {
                    // The angle advances by pi per beat, so |sin| bobs once per beat. At tempo
                    // 120, 0.25 seconds in, the angle is pi/2, giving lift 0.12 and wobble 0.35.
                    double danceAngle = (currentTime - danceStartTime) * tempo / 60.0f * 3.1415927f;
                    y = Math.max(y, Math.abs((float) Math.sin(danceAngle)) * 0.12f);
                    t = ((float) Math.sin(danceAngle)) * 0.35f + t;
                }
                if (bounceStartTime >= 0) {
                    float falloff = currentTime - bounceStartTime;
                    float offset = 0.4f;
                    if (falloff >= offset) {
                        bounceStartTime = -1;
                    } else {
                        float f26 = bounceStrength;
                        // Strong bounces jump up to strength*0.3+0.08 (0.38 for strength 1) at 0.2
                        // seconds; weaker ones wiggle through one sine cycle instead.
                        if (f26 > 0.5f) {
                            float jumpProgress = falloff / 0.4f;
                            y = Math.max(y, (1 - jumpProgress) * ((f26 * 0.3f + 0.08f) * 4 * jumpProgress));
                        } else {
                            t += (f26 * 0.12f + 0.06f) * (float) Math.sin(falloff / 0.4f * 2 * 3.1415927f);
                        }
                    }
                }
                float hAtGround = 0.0f;
                if (sadStartTime >= 0) {
                    float fHazard = currentTime - sadStartTime;
                    if (!(fHazard >= 1.4f)) {
                        // amt rises from 0 to 1 and back over 1.4 seconds; it scales both the
                        // crouch of up to 0.12 and the 5 rad/s yaw shake.
                        float amt = (float) Math.sin(fHazard / 1.4f * 3.1415927f);
                        hAtGround = amt * 0.12f;
                        t += (float) Math.sin(fHazard * 5.0f) * 0.15f * amt;
                    } else {
                        sadStartTime = -1;
                    }
                }
                float f31 = 2;
                float f32 = 3.1415927f;
                // Breathing has a 1.6 second period: height swings by ±0.035 while width swings
                // the opposite way by 0.018.
                float breathing = (float) Math.sin((((currentTime * f31) * f32) / 1.6f));
                float f34 = 1.0f;
                float scale2 = (0.035f * breathing) + f34;
                float breathingWidth = f34 - (breathing * 0.018f);
                float landingGap = currentTime - lastLandTime;
                // Landing squash fades over 0.18 seconds; at the moment of landing, height drops
                // by 0.16 and width grows by 0.09.
                if (landingGap < 0.18f) {
                    float squish = 0.18f;
                    float squashProgress = landingGap / squish;
                    float bounce = f34 - squashProgress;
                    float mouth = scale2 - (0.16f * bounce);
                    float ears = breathingWidth + (bounce * 0.09f);
                    scale2 = mouth;
                    breathingWidth = ears;
                }
                if (arc != null) {
                    scale2 += 0.05f;
                    breathingWidth -= 0.025f;
                }
                float scaleZAtGround = breathingWidth;
                float scaleYAtGround = scale2;
                float f46 = scaleYAtGround - hAtGround;
                float f47 = eatStartTime;
                if (f47 >= 0) {
                    float eatT = currentTime - f47;
                    // After 1.2 seconds of eating the anchor is removed with a burst of six
                    // particles, capture is re-armed and "ate" is sent with an empty map.
                    if (eatT >= 1.2f) {
                        eatStartTime = -1;
                        Vec3 particleBase = anchorPosition;
                        if (particleBase != null) {
                            int rgb = Color.rgb(230, 160, 70);
                            spawnParticles(particleBase, rgb, 6, 0.5f);
                        }
                        releaseAnchor();
                        captureArmed = true;
                        sendEvent("ate", EmptyMaps.INSTANCE);
                    } else {
                        float chew = (float) Math.sin((9.0f * eatT));
                        float jawY = Math.abs(chew);
                        f46 -= 0.14f * jawY;
                        scaleZAtGround += jawY * 0.07f;
                        SphereNode anchorNode = this.anchorNode;
                        if (anchorNode != null) {
                            float remain = f34;
                            float shrink = remain - (eatT / 1.2f);
                            // The anchor sphere shrinks linearly from 0.055 to a floor of 0.05
                            // times that; at eatT 0.6 it is 0.0275.
                            float layerStep = Math.max(0.05f, shrink) * 0.055f;
                            Vector3 orientLayers = new Vector3(layerStep, layerStep, layerStep);
                            anchorNode.setScale(orientLayers);
                        }
                    }
                }
                float hatchScale = f34;
                if (hidden) {
                    float f51 = MathUtils.clamp(hopProgress, 0.0f, 1.0f) - f34;
                    // The hatch curve starts at 0, floored at 0.001 so the scale never becomes
                    // zero, overshoots to about 1.088 at progress 0.5, and settles at 1.
                    float f52 = 1.70158f;
                    // ease-out-back on the hatch progress
                    hatchScale = Math.max(0.001f, f52 * f51 * f51 + ((f34 + f52) * f51 * f51 * f51 + f34));
                }
                float burrowScale = Math.max(0.001f, f34 - burrowAmount);
                float pulseX = scaleZAtGround * hatchScale * burrowScale;
                float yAvgPulse = f46 * hatchScale * burrowScale;
                Vector3 scale3 = new Vector3(pulseX, yAvgPulse, pulseX);
                scaleNode.setScale(scale3);
                Vec3 horizontalHeading;
                // While following, the model faces its hop direction; otherwise it faces the
                // viewer.
                if (hopDirection != null && hopDirection.length() > 0.01f) {
                    horizontalHeading = hopDirection;
                } else {
                    horizontalHeading = playerPos.subtract(pos);
                }
                Vec3 targetOrientation = horizontalHeading;
                float prevOrientation = depthScale;
                // atan2(x, z) gives the yaw about +Y that points the model's +Z at the heading.
                float minYaw = (float) Math.atan2(targetOrientation.x, targetOrientation.z);
                float orientSmoothing = 5.0f;
                // Turning eases at rate 10 while following and 5 otherwise, capped at 1 so a long
                // frame cannot overshoot.
                float decel = Math.min(f34, dt * (hopDirection != null ? 10.0f : orientSmoothing));
                float carefulDelta = minYaw - prevOrientation;
                // wrap the turn into [-pi, pi] so the shortest way round is taken
                while (carefulDelta > 3.1415927f) {
                    carefulDelta -= 6.2831855f;
                }
                // For example, a target of 3.0 from a previous yaw of -3.0 is a delta of 6.0,
                // which becomes -0.283.
                while (carefulDelta < -3.1415927f) {
                    carefulDelta += 6.2831855f;
                }
                depthScale = (carefulDelta * decel) + prevOrientation;
                rootNode.setPosition(pos.toVector3());
                Vec3 pivot = new Vec3(0.0f, 1.0f, 0.0f);
                float otherAngle = depthScale + t;
                rootNode.setRotation(MathUtils.axisAngle(pivot, otherAngle));
                Vector3 jumpOffset = new Vector3(0.0f, y, 0.0f);
                // The lift goes on the offset node so the root, and the sprite copied from pos,
                // stay on the ground.
                offsetNode.setPosition(jumpOffset);
                SceneNode iconEntity = shadowNode;
                if (iconEntity != null) {
                    iconEntity.setVisible(isVisible);
                    float baseScale2 = 2.7f;
                    float finalScale = boundsHalf * baseScale2;
                    float spriteTiltScale = 1.6f;
                    // The sprite shrinks as the model rises, by 1 - 1.6y with a floor of 0.45; at
                    // y 0.2 the factor is 0.68.
                    float heightBonus = Math.max(0.45f, f34 - (y * spriteTiltScale));
                    float bigScale = heightBonus * finalScale;
                    float finalSpriteScale = bigScale * hatchScale * burrowScale;
                    Vector3 spriteScale = new Vector3(finalSpriteScale, 1.0f, finalSpriteScale);
                    iconEntity.setScale(spriteScale);
                    // The sprite follows the model's x and z but stays at ground height plus 0.012
                    // while the model jumps.
                    Vector3 newPos = new Vector3(pos.x, (floorY != null ? floorY.floatValue() : 0.0f) + 0.012f, pos.z);
                    iconEntity.setPosition(newPos);
                    return;
                }
                return;
            }
        }
        CaptureState state = this.state;
        CaptureState IDLE = CaptureState.IDLE;
        if (!(state == IDLE)) {
            state = this.state;
            CaptureState sS = CaptureState.SEEKING;
            if (!(state == sS)) {
                return;
            }
        }
        SceneNode bNode = shadowNode;
        if (bNode != null) {
            bNode.setVisible(false);
        }
    }

    /**
     * Viewer position. It is camModeCameraPosition in camera mode and worldCameraPosition without AR; with AR it is
     * the display-oriented pose translation, or the origin when no frame or camera is available.
     */
    public final Vec3 getCameraPosition() {
        if (camMode) {
            return camModeCameraPosition;
        } else if (!arMode) {
            return worldCameraPosition;
        } else {
            ArSession frameSource = arSessionHolder;
            Pose displayOrientedPose = null;
            Frame frame = frameSource != null ? frameSource.getFrame() : null;
            Camera g = frame != null ? frame.getCamera() : null;
            if (g != null) {
                displayOrientedPose = g.getDisplayOrientedPose();
            }
            if (displayOrientedPose == null) {
                return Vec3.ZERO;
            }
            float tx = displayOrientedPose.tx();
            float ty = displayOrientedPose.ty();
            float tz = displayOrientedPose.tz();
            Vec3 vec3 = new Vec3(tx, ty, tz);
            return vec3;
        }
    }

    public final void updateLightEstimate(FrameSnapshot fs) {
        // Fewer than 20 depth samples leave the estimate unchanged.
        if (fs.depthSampleCount >= 20) {
            float depthRatio = ((float) fs.semanticHitCount) / ((float) fs.depthSampleCount);
            float level = depthRatio * 0.4f;
            // Moving average that keeps 60% of the old value. With a ratio of 0.5 and a previous
            // value of 1.0, it becomes 0.8, which sets strictChecks.
            dotSpacing = level + (dotSpacing * 0.6f);
            strictChecks = dotSpacing < 0.85f;
        }
    }

    /**
     * Returns a color material cached in nodeCache. The key holds color in its high 32 bits and
     * the bits of roughness in its low 32 bits, so each pair of values has its own key.
     */
    public final MaterialInstance getMaterial(float roughness, int color) {
        Long key = ((long) color << 32) | (Float.floatToIntBits(roughness) & 0xffffffffL);
        Map materials = nodeCache;
        Object material = materials.get(key);
        if (material == null) {
            // On a cache miss one instance is created and stored, so later calls with the same key
            // reuse it.
            material = sceneView.getMaterialLoader().createColorInstance(color, 0.0f, roughness, 0.3f);
            materials.put(key, material);
        }
        return (MaterialInstance) material;
    }

    /*
     * Drives an augmented-reality scene shown to Flutter as a platform view. The scene holds a body
     * that hops about, a thrown ball or bubble, and the capture, wobble, flee, breakout and bounce
     * sequences that follow a hit. Each sequence depends only on currentTime minus a stored start
     * time, so updateAnimations can run once per frame and rebuild node poses from scratch without
     * adding up deltas. A start-time field holds -1 while its sequence is idle, and each sequence
     * resets its own field when it ends. Progress goes out through sendEvent, while the obstacle,
     * range and screen checks limit where the body may go and computeTrajectory solves the throw.
     */
    /**
     * The animations split the body across three nodes: world positions go to rootNode, a
     * vertical-only hop offset goes to offsetNode, and a uniform fade factor goes to scaleNode.
     * getBodyPosition recombines the first two.
     */

    // Advances the capture, wobble, flee, breakout and bounce animations for the current frame.
    public final void updateAnimations() {
        // The five blocks below always run in this order within one call. The capture block can
        // finish by setting wobbleStartTime, and the wobble block then runs later in the same
        // call, so there is no idle frame between them.
        CaptureState currentState = state;
        CaptureState capturing = CaptureState.CAPTURING;
        SceneNode scale = scaleNode;
        SceneNode offset = this.offsetNode;
        SceneNode body = rootNode;
        // Labelled so the finishing branch can skip the shared pose update at the end of the
        // capture step, because by then the ring node has been replaced.
        captureStep: {
            if (currentState == capturing) {
                float start = this.hitTime;
                if (start >= 0.0F) {
                    ObjectState ring = this.activeRing;
                    if (ring != null) {
                        float elapsed = currentTime - start;
                        Vec3 target = this.captureTarget;
                        float lift = VectorMath.easeInOut((elapsed - 0.35F) / 0.5F) * 0.3F;
                        float liftedX = target.x + 0.0F;
                        float liftedY = target.y + lift;
                        float liftedZ = target.z + 0.0F;
                        Vec3 lifted = new Vec3(liftedX, liftedY, liftedZ);
                        float fade;
                        // Capture timeline in seconds since hitTime: pull-in up to 0.35, pulse
                        // from 0.35 to 0.85, shrink and fade from 0.85 to 1.25, then the swap. The
                        // lift added to captureTarget starts at 0.35 and grows over 0.5 seconds to
                        // at most 0.3.
                        if (elapsed < 0.35F) {
                            // Pull the ring from where it was hit into the bubble.
                            float t = VectorMath.easeInOut(elapsed / 0.35F);
                            Vec3 from = this.captureStart;
                            ring.position = from.plus(this.captureTarget.minus(from).times(t));
                            SceneNode ringNode = ring.node;
                            float startScale = ring.radius;
                            float size = m5.h.a(this.captureScale, startScale, t, startScale);
                            ringNode.P(new Vector3(size, size, size));
                            fade = 1.0F;
                        } else if (!(elapsed < 0.85F)) {
                            float ballRadius = this.ballRadius;
                            if (!(elapsed < 1.25F)) {
                                // Capture finished: swap the ring for a ball and start the wobble sequence.
                                ring.position = lifted;
                                body.R(false);
                                SceneNode shadow = shadowNode;
                                if (shadow != null) {
                                    shadow.R(false);
                                }
                                spawnParticles(lifted, Palette.BUBBLE, 10, 0.6F);
                                MaterialInstance material = ballMaterial;
                                // The node swap needs ballMaterial. Without it the ring keeps its
                                // node and inBubble flag, but hitTime and wobbleStartTime are
                                // still moved on, so the sequence still continues.
                                if (material != null) {
                                    SphereNode oldNode = ring.node;
                                    SceneNode root = bodyNode;
                                    root.I(oldNode);
                                    // A failure in ring.node.l() goes to x5_2.a and is not
                                    // propagated, so the new ball node is still built and
                                    // attached.
                                    try {
                                        ring.node.l();
                                    } catch (Throwable e) {
                                        x5_2.a(e);
                                    }
                                    Engine engine = sceneView.getEngine();
                                    float radius = this.ballRadius;
                                    SphereNode ballNode = new SphereNode(engine, radius, 0, 0, material, 92);
                                    ballNode.N(ring.position.toFloat3());
                                    root.k(ballNode);
                                    ring.node = ballNode;
                                    ring.bubble = false;
                                    ring.radius = ballRadius;
                                }
                                this.hitTime = -1.0F;
                                // Backdating by 0.62 makes the wobble block see elapsed 0.62
                                // straight away. That skips its move to hoverPos and its body fade
                                // (0.08 to 0.58) and starts at the drop from hoverPos to restPos.
                                this.wobbleStartTime = currentTime - 0.62F;
                                break captureStep;
                            }
                            // t runs from 0 to 1 over the 0.4 seconds from 0.85 to 1.25. At
                            // elapsed 1.05, for example, the eased argument is 0.5.
                            float t = VectorMath.easeInOut((elapsed - 0.85F) / 0.4F);
                            ring.position = lifted;
                            SceneNode ringNode = ring.node;
                            float captureScale = this.captureScale;
                            float size = m5.h.a(ballRadius, captureScale, t, captureScale);
                            ringNode.P(new Vector3(size, size, size));
                            // The 0.001 floor keeps the scale factor passed to scaleNode above
                            // zero even at the end of the fade.
                            fade = Math.max(0.001F, 1.0F - t);
                        } else {
                            ring.position = lifted;
                            SceneNode ringNode = ring.node;
                            float captureScale = this.captureScale;
                            // Pulses 3% either way around captureScale at 14 rad/s, about 2.2
                            // cycles per second.
                            float size = ((float) Math.sin(elapsed * 14.0F) * 0.03F + 1.0F) * captureScale;
                            ringNode.P(new Vector3(size, size, size));
                            fade = 1.0F;
                        }
                        ring.node.N(ring.position.toFloat3());
                        // The body sits 0.45 of height below the lifted point, scaled by fade, so
                        // it closes in on the ring as fade drops from 1 toward 0.001.
                        float bodyLift = height * 0.45F * fade;
                        body.N(lifted.minus(new Vec3(0.0F, bodyLift, 0.0F)).toFloat3());
                        offset.N(new Vector3(0.0F, 0.0F, 0.0F));
                        scale.P(new Vector3(fade, fade, fade));
                        SceneNode shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(fade > 0.3F);
                        }
                    }
                }
            }
        }
        CaptureState stateNow = state;
        CaptureState capturingNow = CaptureState.CAPTURING;
        R5.u_2 emptyMap = R5.u_2.a;
        if (stateNow == capturingNow) {
            float wobbleStart = this.wobbleStartTime;
            if (wobbleStart >= 0.0F) {
                ObjectState ring = this.activeRing;
                if (ring != null) {
                    // Wobble timeline in seconds: a linear move to hoverPos until 0.18, a hold
                    // until 0.62, a fall to restPos with t squared (slow then fast) until 0.98, a
                    // 0.06 bounce shaped as a half sine until 1.14, then rest.
                    float elapsed = currentTime - wobbleStart;
                    Vec3 pos;
                    if (elapsed < 0.18F) {
                        Vec3 from = ring.position;
                        pos = from.plus(hoverPos.minus(from).times(Math.min(1.0F, elapsed / 0.18F)));
                    } else if (elapsed < 0.62F) {
                        pos = hoverPos;
                    } else if (elapsed < 0.98F) {
                        float t = (elapsed - 0.62F) / 0.36F;
                        Vec3 from = hoverPos;
                        pos = from.plus(restPos.minus(from).times(t * t));
                    } else if (elapsed < 1.14F) {
                        Vec3 rest = restPos;
                        float bounce = (float) Math.sin((elapsed - 0.98F) / 0.16F * 3.1415927F) * 0.06F;
                        float x = rest.x + 0.0F;
                        float y = rest.y + bounce;
                        float z = rest.z + 0.0F;
                        pos = new Vec3(x, y, z);
                    } else {
                        pos = restPos;
                    }
                    ring.position = pos;
                    ring.node.N(pos.toFloat3());
                    // Between 0.08 and 0.58 the body moves from bodyStart to 0.3 of height below
                    // hoverPos while its scale fades by the same eased t.
                    if (elapsed >= 0.08F && elapsed < 0.58F) {
                        float t = VectorMath.easeInOut((elapsed - 0.08F) / 0.5F);
                        Vec3 from = bodyStart;
                        Vec3 hover = hoverPos;
                        float bodyLift = height * 0.3F;
                        body.N(from.plus(hover.minus(new Vec3(0.0F, bodyLift, 0.0F)).minus(bodyStart).times(t)).toFloat3());
                        float fade = Math.max(0.001F, 1 - t);
                        scale.P(new Vector3(fade, fade, fade));
                        offset.N(new Vector3(0.0F, 0.0F, 0.0F));
                        SceneNode shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(fade > 0.3F);
                        }
                    } else if (elapsed >= 0.58F && body.v()) {
                        body.R(false);
                        SceneNode shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(false);
                        }
                        spawnParticles(hoverPos, Palette.BUBBLE, 10, 0.6F);
                    }
                    float tilt = 0.0F;
                    int index = 0;
                    int count;
                    while (true) {
                        count = wobbleCount;
                        if (index >= count) {
                            break;
                        }
                        // Wobble i runs from 1.3 + 0.85i for 0.45 seconds. With wobbleCount 3 the
                        // windows start at 1.3, 2.15 and 3.0, with 0.4-second gaps between them.
                        float wobbleAt = index * 0.85F + 1.3F;
                        if (elapsed >= wobbleAt && elapsed < wobbleAt + 0.45F) {
                            // The check against lastWobbleIndex keeps repeated frames inside one
                            // window from sending the same index again.
                            if (lastWobbleIndex < index) {
                                lastWobbleIndex = index;
                                Integer boxedIndex = index;
                                sendEvent("wobble", R5.x_2.c(new Q5.g_2("index", boxedIndex)));
                            }
                            // One full sine period across the window, peaking at 0.45 radians.
                            // Outside every window tilt stays 0, so the rotation built from it has
                            // a zero angle.
                            tilt = (float) Math.sin((elapsed - wobbleAt) / 0.45F * 2 * 3.1415927F) * 0.45F;
                        }
                        index++;
                    }
                    ring.node.O(VectorMath.axisAngle(wobbleAxis, tilt));
                    // After the loop, count holds wobbleCount. Completion comes 0.4 seconds after
                    // the last window closes: with 3 wobbles the last window ends at 3.45 and the
                    // state becomes CAPTURED at 3.85.
                    if (elapsed >= count * 0.85F + 1.3F) {
                        state = CaptureState.CAPTURED;
                        this.wobbleStartTime = -1.0F;
                        sendEvent("wobbleDone", emptyMap);
                    }
                }
            }
        }
        // Flee timeline: a first hop to 0.9 along fleeDirection until 0.4, a second hop to 1.9
        // until 0.85, a fade in place until 1.15, then the fled report.
        float fleeStartTime = fleeTime;
        fleeStep: {
            if (fleeStartTime >= 0.0F) {
                float elapsed = currentTime - fleeStartTime;
                Vec3 start = fleeStart;
                Vec3 pos;
                float hopY;
                float fade;
                if (elapsed < 0.4F) {
                    float t = elapsed / 0.4F;
                    pos = start.plus(fleeDirection.times(VectorMath.easeInOut(t) * 0.9F));
                    float arc = 1.2F * t;
                    // The arc (1 - t) * 1.2t peaks at t = 0.5 with height 0.3. The second hop's
                    // factor 1.4 gives a peak of 0.35.
                    hopY = (1 - t) * arc;
                    fade = 1.0F;
                } else if (!(elapsed < 0.85F)) {
                    // Reached only when elapsed >= 0.85. The inner test separates the fade from
                    // the end of the sequence.
                    if (!(elapsed < 1.15F)) {
                        body.R(false);
                        SceneNode shadow = shadowNode;
                        if (shadow != null) {
                            shadow.R(false);
                        }
                        fleeTime = -1.0F;
                        Q5.g_2[] eventArgs = new Q5.g_2[2];
                        // Checks the same end point the body holds during the fade. The first
                        // value of the returned pair is read as Boolean and the second as Number.
                        Pair screenCheck = checkOnScreen(fleeStart.plus(fleeDirection.times(1.9F)));
                        Boolean onScreen = (Boolean) screenCheck.getFirst();
                        float side = ((Number) screenCheck.getSecond()).floatValue();
                        eventArgs[0] = new Q5.g_2("onScreen", onScreen);
                        Double sideValue = (double) side;
                        eventArgs[1] = new Q5.g_2("side", sideValue);
                        sendEvent("fled", R5.x_2.d(eventArgs));
                        break fleeStep;
                    }
                    pos = start.plus(fleeDirection.times(1.9F));
                    fade = Math.max(0.001F, 1 - (elapsed - 0.85F) / 0.3F);
                    hopY = 0.0F;
                } else {
                    float t = (elapsed - 0.4F) / 0.45F;
                    pos = start.plus(fleeDirection.times(VectorMath.easeInOut(t) * 1.0F + 0.9F));
                    float arc = t * 1.4F;
                    hopY = (1 - t) * arc;
                    fade = 1.0F;
                }
                body.N(pos.toFloat3());
                offset.N(new Vector3(0.0F, hopY, 0.0F));
                scale.P(new Vector3(fade, fade, fade));
                // Skips the heading update for a near-zero direction, where atan2 of two tiny
                // components would give an arbitrary yaw.
                if (fleeDirection.length() > 0.01F) {
                    Vec3 up = new Vec3(0.0F, 1.0F, 0.0F);
                    Vec3 direction = fleeDirection;
                    body.O(VectorMath.axisAngle(up, (float) Math.atan2(direction.x, direction.z)));
                }
                SceneNode shadow = shadowNode;
                if (shadow != null) {
                    float x = pos.x;
                    Float floor = floorY;
                    // Puts the shadow 0.012 above floorY, or above 0 when no floor is known, at
                    // the body's current x and z.
                    float y = (floor != null ? floor.floatValue() : 0.0F) + 0.012F;
                    float z = pos.z;
                    shadow.N(new Vector3(x, y, z));
                }
            }
        }
        float breakStart = breakTime;
        if (breakStart >= 0.0F) {
            float elapsed = currentTime - breakStart;
            // For 0.25 seconds the ring shakes about wobbleAxis at 60 rad/s (about 9.5 Hz) by up
            // to 0.35 radians before it breaks.
            if (elapsed < 0.25F) {
                ObjectState ring = this.activeRing;
                if (ring != null) {
                    ring.node.O(VectorMath.axisAngle(wobbleAxis, (float) Math.sin(elapsed * 60) * 0.35F));
                }
            } else {
                ObjectState ring = this.activeRing;
                if (ring != null) {
                    // The ball breaks out of the bubble and hops back to its target.
                    spawnParticles(ring.position, -1, 18, 1.4F);
                    removeOverlayNode();
                    Vec3 rest = restPos;
                    float x = rest.x;
                    float y = position.y;
                    float z = rest.z;
                    // The hop starts from restPos horizontally but at position height, so it is a
                    // level hop back to position.
                    Vec3 from = new Vec3(x, y, z);
                    body.N(from.toFloat3());
                    body.R(true);
                    float now = currentTime;
                    Vec3 to = position;
                    arc = new HopArc(now, 0.5F, 0.35F, from, to);
                    hopProgress = 0.0F;
                    hidden = true;
                    state = CaptureState.PLACED;
                    brokeOutTime = currentTime + hopInterval;
                    sendEvent("brokeOut", emptyMap);
                }
                // Reset even when activeRing is null, so the breakout is attempted only once per
                // breakTime.
                breakTime = -1.0F;
            }
        }
        float bounceStart = bounceTime;
        if (bounceStart >= 0.0F) {
            ObjectState ring = this.activeRing;
            if (ring == null) {
                bounceTime = -1.0F;
            } else {
                float elapsed = currentTime - bounceStart;
                if (elapsed < 0.5F) {
                    SceneNode ringNode = ring.node;
                    Vec3 rest = restPos;
                    // A half-sine hop peaking 0.18 above restPos at 0.25 seconds. The spin of 8
                    // rad/s turns the ring through 4 radians over the 0.5 seconds.
                    float bounce = (float) Math.sin(elapsed / 0.5F * 3.1415927F) * 0.18F;
                    float x = rest.x + 0.0F;
                    float y = rest.y + bounce;
                    float z = rest.z + 0.0F;
                    ringNode.N(new Vec3(x, y, z).toFloat3());
                    ring.node.O(VectorMath.axisAngle(new Vec3(0.0F, 1.0F, 0.0F), elapsed * 8));
                } else {
                    // Ends on restPos exactly, so the last frame of the sine leaves no leftover
                    // offset.
                    ring.node.N(restPos.toFloat3());
                    bounceTime = -1.0F;
                }
            }
        }
    }

    /**
     * Reads positions from rootNode and offsetNode. Only offsetNode's y is used, because the
     * animations write only a vertical hop there, and 0.45 of height is added to reach a point
     * inside the body.
     */
    public final Vec3 getBodyPosition() {
        Vector3 bodyPos = rootNode.n();
        Vector3 offsetPos = offsetNode.n();
        float x = bodyPos.a;
        float baseY = bodyPos.b + offsetPos.b;
        float y = height * 0.45F + baseY;
        float z = bodyPos.c;
        return new Vec3(x, y, z);
    }

    // Checks the straight segment between two points on the XZ plane against every obstacle.
    public final boolean isPathClear(Vec3 from, Vec3 to) {
        float fromX = from.x;
        float fromZ = from.z;
        float toX = to.x;
        float toZ = to.z;
        // The body only needs 60% of its radius clear along the path, and obstacle radii are
        // shrunk by 0.25 below. Paths are therefore more forgiving than isPointClear.
        float clearance = boundsHalf * 0.6F;
        ArrayList list = obstacles;
        float dx = toX - fromX;
        float dz = toZ - fromZ;
        float lengthSq = dz * dz + dx * dx;
        if (!list.isEmpty()) {
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object item = list.get(index);
                index++;
                Obstacle obstacle = (Obstacle) item;
                float t;
                // A segment shorter than 0.001 in length counts as the point from, which avoids
                // dividing by a near-zero lengthSq.
                if (lengthSq < 1e-06F) {
                    t = 0.0F;
                } else {
                    float projX = (obstacle.x - fromX) * dx;
                    // The dot product of the obstacle offset with the segment, divided by
                    // lengthSq, is the projection parameter of the nearest point. It is passed
                    // through Y6_2.b with the bounds 0 and 1.
                    t = Y6_2.b(((obstacle.z - fromZ) * dz + projX) / lengthSq, 0.0F, 1.0F);
                }
                float offX = dx * t + fromX - obstacle.x;
                float offZ = t * dz + fromZ - obstacle.z;
                // Example: obstacle radius 0.5 and boundsHalf 0.4 give limit 0.25 + 0.24 = 0.49.
                // Obstacles of radius 0.25 or less add nothing beyond the clearance.
                float limit = Math.max(0.0F, obstacle.radius - 0.25F) + clearance;
                // Squared distances are compared, with no square root, and the test is strict, so
                // exactly touching the limit still counts as clear.
                if (offZ * offZ + offX * offX < limit * limit) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final View getView() {
        return container;
    }

    public final boolean isPointClear(Vec3 pos) {
        float x = pos.x;
        float z = pos.z;
        // Here the 0.25 slack comes off the body radius, and the obstacle radius counts in full.
        // Obstacle radius 0.5 with boundsHalf 0.4 gives limit 0.5 + 0.15 = 0.65.
        float margin = Math.max(0.0F, boundsHalf - 0.25F);
        ArrayList list = obstacles;
        if (!list.isEmpty()) {
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object item = list.get(index);
                index++;
                Obstacle obstacle = (Obstacle) item;
                float offX = x - obstacle.x;
                float offZ = z - obstacle.z;
                float limit = obstacle.radius + margin;
                if (offZ * offZ + offX * offX < limit * limit) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both conditions must hold: from must pass isPlacementValid, and a PathTracer built on this
     * view must find a clear path. An invalid start returns false without building a tracer.
     */
    public final boolean canReach(Vec3 from, Vec3 to) {
        if (isPlacementValid(from)) {
            FrameSnapshot2 tracer = new FrameSnapshot2(this);
            boolean clear;
            try {
                clear = tracer.canMoveTo(to, from);
            } catch (Throwable e) {
                // A6_2.a receives the tracer together with the thrown error before the error is
                // rethrown. On success it receives null instead.
                try {
                    throw e;
                } finally {
                    A6_2.a(tracer, e);
                }
            }
            A6_2.a(tracer, null);
            if (clear) {
                return true;
            }
        }
        return false;
    }

    /**
     * The sprite is attached to bodyNode after R(false) is called on it. The caller keeps the
     * returned reference, because the sprite is not stored here.
     */
    public final ImageNode createBitmapSprite(Bitmap bitmap) {
        ImageNode sprite = new ImageNode(sceneView.getMaterialLoader(), bitmap, new Vector3(1.0F, 0.0F, 1.0F), null, null, 1016);
        sprite.R(false);
        bodyNode.k(sprite);
        return sprite;
    }

    /**
     * Does nothing unless trajectoryVisible is set, and it also clears arrowVisible. Every entry in
     * hitDots and missDots must be an M5.r_2, or the casts throw.
     */
    public final void hideAll() {
        if (trajectoryVisible) {
            trajectoryVisible = false;
            arrowVisible = false;
            ArrayList dots = this.hitDots;
            int size = dots.size();
            int index = 0;
            while (index < size) {
                Object dot = dots.get(index);
                index++;
                ((SphereNode) dot).R(false);
            }
            ArrayList landing = this.missDots;
            int landingSize = landing.size();
            int landingIndex = 0;
            while (landingIndex < landingSize) {
                Object dot = landing.get(landingIndex);
                landingIndex++;
                ((SphereNode) dot).R(false);
            }
            SceneNode aim = this.primaryNode;
            if (aim != null) {
                aim.R(false);
            }
            SceneNode landingNode = this.endMarker;
            if (landingNode != null) {
                landingNode.R(false);
            }
        }
    }

    /**
     * Example: height 1 and boundsHalf 0.5 give max(0.42, 0.45) = 0.45. With hitScale 1 and a
     * boosted friendlyBonus of 1.5, the hit radius is 0.675.
     */
    public final float getHitRadius() {
        return Math.max(height * 0.42F, boundsHalf * 0.9F) * hitScale * (captureArmed ? friendlyBonus : 1.0F);
    }

    // True when the body centre projects inside the screen, leaving a small margin at the edges.
    public final boolean isInFrame(Vec3 pos, FrameSnapshot projector) {
        float x = pos.x;
        float y = pos.y;
        // Projects the point half the body's height above pos. A null projection counts as off
        // screen.
        float[] screen = projector.projectToScreen(x, height * 0.5F + y, pos.z);
        if (screen != null) {
            float screenX = screen[0];
            if (0.04F <= screenX && screenX <= 0.96F) {
                float screenY = screen[1];
                if (0.04F <= screenY && screenY <= 0.96F) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * In camera mode only the horizontal distance from camModeCameraPosition counts, and it must lie in [1,
     * 7]. A point 0.5 away is rejected for being too close.
     */
    public final boolean isInsideArc(Vec3 pos) {
        if (camMode) {
            float distance = pos.minus(camModeCameraPosition).flat().length();
            if (!(1.0F <= distance) || !(distance <= 7.0F)) {
                return false;
            }
        } else {
            // The offset is flattened to the ground plane. The distance > 0.01 test protects the
            // division below. The ratio is a true cosine only when worldForward is a unit
            // vector.
            Vec3 offset = pos.minus(worldCameraPosition).flat();
            float distance = offset.length();
            // Must lie within 45 degrees of the focus direction.
            if (!(distance > 0.01F) || !(offset.dot(worldForward) / distance >= 0.7071F)) {
                return false;
            }
        }
        return true;
    }

    // Builds the throw from in front of the camera, bending it towards the body by the aim assist.
    public final Trajectory computeTrajectory(float power, float steer, float curve, boolean bubble, float charge) {
        Vec3 cameraPos = getCameraPosition();
        Vec3 forward = getForward();
        Vec3 flatForward = forward.flat().normalized();
        // Launches from 0.28 along the camera's forward vector and 0.12 below that point.
        Vec3 ahead = cameraPos.plus(forward.times(0.28F));
        Vec3 launchPos = new Vec3(ahead.x + 0.0F, ahead.y + -0.12F, ahead.z + 0.0F);
        Vec3 bodyPos = getBodyPosition();
        Vec3 toBody = bodyPos.minus(launchPos).flat().normalized();
        float bodyAngle = (float) Math.acos(VectorMath.clamp(flatForward.dot(toBody), -1.0F, 1.0F));
        float launchY = launchPos.y;
        Vec3 aimPoint;
        // The body is aimed at directly only when it lies within 0.75 radians (about 43 degrees)
        // of the flat forward direction. Otherwise the aim is 3 units straight ahead, 0.2 above
        // the floor.
        if (bodyAngle < 0.75F) {
            aimPoint = bodyPos;
        } else {
            Vec3 straightAhead = launchPos.plus(flatForward.times(3.0F));
            Float floor = floorY;
            aimPoint = straightAhead.withY((floor != null ? floor.floatValue() : launchY - 1.3F) + 0.2F);
        }
        // steer is clamped to [-1, 1] and turns the aim by up to 0.42 radians about the vertical,
        // with the sign reversed. Power scales only the horizontal part: 0.35 gives 0.5, 1.0 gives
        // 1, and 2.7 would give 2 but is capped at 1.8.
        Vec3 horizontal = VectorMath.rotateY(aimPoint.minus(launchPos).flat(), -VectorMath.clamp(steer, -1.0F, 1.0F) * 0.42F)
                .times(power < 0.7F ? VectorMath.clamp(power / 0.7F, 0.3F, 1.0F) : power > 1.35F ? VectorMath.clamp(power / 1.35F, 1.0F, 1.8F) : 1.0F);
        // Distance is measured after power scaling and has a floor of 0.3. For d = 3, a bubble
        // takes clamp(2.0) = 2.0 seconds and a ball takes 0.645 seconds.
        float distance = Math.max(horizontal.length(), 0.3F);
        float duration;
        if (bubble) {
            duration = VectorMath.clamp(0.2F * distance + 1.4F, 1.4F, 2.2F);
        } else {
            duration = 0.075F * distance + 0.42F;
        }
        Vec3 side = VectorMath.perpendicular(horizontal.normalized());
        // Bubbles fall gently at 1.2. A ball with |curve| of at least 0.6 also gets a sideways
        // acceleration of up to 3.2 along side, and it is then flagged as curved.
        Vec3 gravity = new Vec3(0.0F, bubble ? -1.2F : -9.8F, 0.0F);
        boolean assisted = false;
        boolean curved;
        if (!bubble && Math.abs(curve) >= 0.6F) {
            gravity = gravity.plus(side.times(VectorMath.clamp(curve, -1.0F, 1.0F) * 3.2F));
            curved = true;
        } else {
            curved = false;
        }
        float halfTimeSq = duration * 0.5F * duration;
        // Solves displacement = v*T + g*T^2/2 for v. halfTimeSq is T^2/2, so the unassisted throw
        // reaches the aim height and the scaled, steered horizontal offset at time T.
        Vec3 velocity = horizontal.withY(aimPoint.y - launchY).minus(gravity.times(halfTimeSq)).div(duration);
        float assist = aimAssist;
        if (bubble) {
            assist = Math.max(assist, 0.6F);
        }
        if (assist > 0.0F) {
            float offAngle = (float) Math.acos(VectorMath.clamp(horizontal.normalized().dot(toBody), -1.0F, 1.0F)) * 180.0F / 3.1415927F;
            // Full weight applies within 15 degrees of the body. Beyond that it falls off linearly
            // over (assist + 0.5) * 30 degrees. With assist 0.5 and 30 degrees off, the weight is
            // (1 - 15/30) * 0.5 = 0.25.
            float weight = (offAngle <= 15.0F ? 1.0F
                    : VectorMath.clamp(1.0F - (offAngle - 15.0F) / ((assist + 0.5F) * 30.0F + 15.0F - 15.0F), 0.0F, 1.0F)) * assist;
            if (weight > 0.01F) {
                // This velocity, solved with the same equation, lands exactly on bodyPos at time
                // T. The result is blended toward it by weight, and assisted is set only when the
                // two velocities differ by more than 0.15.
                Vec3 assistedVelocity = bodyPos.minus(launchPos).minus(gravity.times(halfTimeSq)).div(duration);
                if (assistedVelocity.minus(velocity).length() > 0.15F) {
                    assisted = true;
                }
                velocity = velocity.plus(assistedVelocity.minus(velocity).times(weight));
            }
        }
        // A bubble's radius grows with charge clamped to [0, 1], from 0.12 up to 0.25. A ball uses
        // ballRadius.
        float radius = bubble ? VectorMath.clamp(charge, 0.0F, 1.0F) * 0.13F + 0.12F : ballRadius;
        // Curved throws carry no spin. Other throws spin about the axis perpendicular to flat
        // forward, with a size of 0.08 per unit of distance, limited to between 0.08 and 0.3.
        Vec3 spin = curved ? Vec3.ZERO : VectorMath.perpendicular(flatForward).times(VectorMath.clamp(distance * 0.08F, 0.08F, 0.3F));
        return new Trajectory(launchPos, velocity, gravity, duration, curved, side, assist, assisted, bubble, radius, spin);
    }

    /**
     * The sensor camera (cam mode): turns the scene camera to the last rotation the orientation
     * sensor read. The non-AR frame callback calls it first each frame; updateShot calls it too.
     */
    public final void updateCamera() {
        RotationSensorTracker sensor = orientationSensor;
        Quaternion rotation = sensor != null ? sensor.lastQuat : null;
        if (camMode && rotation != null) {
            cameraAnchor = rotation;
            sceneView.getCameraNode().O(rotation);
        }
    }

    /** Highlights the graded ring matching highlightKey ("" = the plain ring) or none. */
    public final void setHighlighted(boolean highlighted) {
        this.highlightKey = highlighted ? "" : "-";
        ImageNode marker = this.ringSprite;
        setVisible(marker != null && marker.isEnabled());
    }

    /** Throws t unchanged (checked or not); declared to return so callers can write throw. */
    public static RuntimeException rethrow(Throwable t) {
        ArPlatformView.<RuntimeException>throwUnchecked(t);
        return new IllegalStateException(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    // Other names the merged fragments, the camera chain and the router call these members by.
    // Each hands on to the one body above.
    public static void logInfo(String message) {
        log(message);
    }

    public final Vec3 getHeadPosition() {
        return getBodyPosition();
    }

    public final Vec3 getTargetPoint() {
        return getBodyPosition();
    }

    public final void startPath(Vec3 target, boolean run, Vec3 via) {
        setPath(target, run, via);
    }

    public static Vec3 candidatePoint(float angleDegrees, float radius, float y, Vec3 center, Vec3 direction) {
        return orbitPoint(angleDegrees, radius, y, center, direction);
    }

    public static Vec3 offsetPoint(float angleDegrees, float radius, float y, Vec3 center, Vec3 direction) {
        return orbitPoint(angleDegrees, radius, y, center, direction);
    }

    public static void destroyRecursive(SceneNode node) {
        destroyTree(node);
    }

    public final boolean isReachable(Vec3 from, Vec3 to) {
        return canReach(from, to);
    }

    public final boolean canDodgeTo(Vec3 from, Vec3 to) {
        return canReach(from, to);
    }

    public final float getReachRadius() {
        return getHitRadius();
    }

    public final float hitRadius() {
        return getHitRadius();
    }

    public final float getJumpRange() {
        return getHitRadius();
    }

    public final void removeShot() {
        removeOverlayNode();
    }

    public final void hitTarget(String quality) {
        onHit(quality);
    }

    public final Trajectory planJump(float power, float steer, float curve, boolean bubble, float charge) {
        return computeTrajectory(power, steer, curve, bubble, charge);
    }

    public final Vec3 findCollision(float position, Vec3 point, Vec3 vec) {
        return hitTestPoint(position, point, vec);
    }

    public final Vec3 collisionNormal(float position, Vec3 point, Vec3 vec) {
        return hitTestPoint(position, point, vec);
    }

    public static Vec3 computeBubbleMove(Vec3 position, Vec3 velocity, Vec3 acceleration, float homing, Vec3 target, float dt) {
        return applyHoming(position, velocity, acceleration, homing, target, dt);
    }

    public static Vec3 steerVelocity(Vec3 position, Vec3 velocity, Vec3 acceleration, float homing, Vec3 target, float dt) {
        return applyHoming(position, velocity, acceleration, homing, target, dt);
    }

    public final boolean isClear(FrameSnapshot grid, PlacementChecker floor, Vec3 from, Vec3 to, boolean blockUnknown) {
        return isPathClear(grid, floor, from, to, blockUnknown);
    }

    public final void reportError(String code, String message) {
        onCameraError(code, message);
    }

    public final void reportCameraError(String code, String message) {
        onCameraError(code, message);
    }

    // ---- The game channel's (ArGameCallRouter, id 0) state and names ----
    // State only the channel reads and writes (no field of the merged view holds it).
    public boolean throwDisabled;
    public boolean inputLocked;
    public final Handler pixelCopyHandler = new Handler(Looper.getMainLooper());
    public final Motion motion = new Motion();
    public int scanAttempts;

    // The channel's names for the view's own state.
    /** While the pet walks a path (setPath); flee and hide clear it with the path. */
    public final boolean isActive() { return followsTouch; }
    public final void setActive(boolean active) { followsTouch = active; }
    public final ArrayList getEventQueue() { return recentMoves; }
    /** Chance (0–1) that the pet dodges a throw; scaled down by better grades. */
    public final float getEscapeChance() { return dodgeBase; }
    /** Armed when a treat is eaten: the next throw's catch can't fail. */
    public final boolean getGuaranteedCatch() { return captureArmed; }
    public final void setGuaranteedCatch(boolean armed) { captureArmed = armed; }
    /** Phase of the shrinking aim ring, one cycle per ringPeriod while the ring is on; graded by MathUtils.throwQuality. */
    public final float getRingPhase() { return ringEnabled ? currentTime / ringPeriod : 0.0f; }
    /** show resets the scan hints: the next scan sends "scanning" (isPaused) and "blocked" afresh. */
    public final float getLastHintTime() { return lastScanTime; }
    public final void setLastHintTime(float t) { lastScanTime = t; }
    public final boolean getHintShown() { return isPaused; }
    public final void setHintShown(boolean shown) { isPaused = shown; }
    public final boolean getPlaneFound() { return blocked; }
    public final void setPlaneFound(boolean found) { blocked = found; }

    /** The pet's current velocity, read from the hop in progress (zero between hops). */
    public final class Motion {
        public Vec3 velocity() {
            HopArc hop = arc;
            if (hop == null || hop.duration <= 0.0f) {
                return Vec3.ZERO;
            }
            float p = (currentTime - hop.t0) / hop.duration;
            if (p < 0.0f || p > 1.0f) {
                return Vec3.ZERO;
            }
            Vec3 ground = hop.to.subtract(hop.from).divide(hop.duration);
            return ground.add(new Vec3(0.0f, hop.height * 4.0f * (1.0f - 2.0f * p) / hop.duration, 0.0f));
        }
    }

    /** Before a throw: the aim preview (dots and landing marker) is hidden. */
    public final void prepareThrow() {
        hideAll();
    }

    // The channel's names for members of the view (each hands on; no second copy of any state).
    public static Double asDouble(Object value) { return toDouble(value); }
    public final Map act(Map args) { return handleAction(args); }
    public final Map setAim(Map params) { return evaluateTarget(params); }
    public final void configure(Map cfg) { applyConfig(cfg); }
    public final boolean capture(String kind, Vec3 pos) { return spawnRing(kind, pos); }
    public final void loadAsset(String key, String source) { loadModel(key, source); }
    public final void loadFile(File file, String source) { loadModelFile(file, source); }
    public final void loadFallback() { loadFallbackModel(); }
    public final Vec3 cameraPosition() { return getCameraPosition(); }
    public final Vec3 headPosition() { return getBodyPosition(); }
    public final boolean isInsideArea(Vec3 pos) { return isInsideArc(pos); }
    public final void moveTo(Vec3 target, boolean run, Vec3 via) { setPath(target, run, via); }
    public final Trajectory planThrow(float power, float steer, float curve, boolean bubble, float charge) { return computeTrajectory(power, steer, curve, bubble, charge); }
    public final void removeTreat() { releaseAnchor(); }
    public final float[] screenBounds() { return computeScreenBounds(); }
    public final MaterialInstance createMaterial(float roughness, int color) { return getMaterial(roughness, color); }
    public final ObjectState getThrownBall() { return activeRing; }
    public final void setThrownBall(ObjectState ball) { activeRing = ball; }
    public final String getPendingModel() { return currentPose; }
    public final void setPendingModel(String pose) { currentPose = pose; }
    public final boolean getModelReady() { return burrowed; }
    public final void setModelReady(boolean ready) { burrowed = ready; }
    public final float getTreatEatTime() { return eatStartTime; }
    public final void setTreatEatTime(float t) { eatStartTime = t; }
    public final SphereNode getTreatNode() { return anchorNode; }
    public final void setTreatNode(SphereNode node) { anchorNode = node; }
    public final Vec3 getTreatPosition() { return anchorPosition; }
    public final void setTreatPosition(Vec3 pos) { anchorPosition = pos; }
    public final String getMoveReason() { return anchorId; }
    public final void setMoveReason(String reason) { anchorId = reason; }
    public final float getBeatStrength() { return bounceStrength; }
    public final void setBeatStrength(float v) { bounceStrength = v; }
    public final float getBeatTime() { return bounceStartTime; }
    public final void setBeatTime(float t) { bounceStartTime = t; }
    public final float getModelHeight() { return height; }
    public final void setModelHeight(float h) { height = h; }
    public final float getSpawnDistance() { return placeDistance; }
    public final void setSpawnDistance(float d) { placeDistance = d; }
    public final float getSeekStart() { return scanStart; }
    public final void setSeekStart(float t) { scanStart = t; }
    public final String getStatus() { return scanState; }
    public final void setStatus(String status) { scanState = status; }
    public final String getFallbackAsset() { return debugLabel; }
    public final void setFallbackAsset(String asset) { debugLabel = asset; }
    public final HandlerThread getDownloadThread() { return workerThread; }
    public final void setDownloadThread(HandlerThread thread) { workerThread = thread; }
    public final SceneNode getWorldNode() { return bodyNode; }
    public final float getWobbleStart() { return wobbleStartTime; }
    public final void setWobbleStart(float t) { wobbleStartTime = t; }
    public final float getBreakoutStart() { return breakTime; }
    public final void setBreakoutStart(float t) { breakTime = t; }
    public final float getCelebrateStart() { return bounceTime; }
    public final void setCelebrateStart(float t) { bounceTime = t; }
    public final MaterialInstance getBubbleMaterial() { return glassMaterial; }
    public final Float getGroundY() { return floorY; }
    public final void setGroundY(Float y) { floorY = y; }
    public final Quaternion getCameraRotation() { return cameraAnchor; }
    public final void setCameraRotation(Quaternion q) { cameraAnchor = q; }
    public final String getModeReason() { return camReason; }
    public final RotationSensorTracker getSensorTracker() { return orientationSensor; }
    public final ArSession getArSceneView() { return arSessionHolder; }
    public final Vec3 getCameraOrigin() { return camModeCameraPosition; }
    public final float getBodyRadius() { return boundsHalf; }
    public final Vec3 getFleeOrigin() { return fleeStart; }
    public final void setFleeOrigin(Vec3 origin) { fleeStart = origin; }
    public final SceneNode getMarkerNode() { return endMarker; }
}

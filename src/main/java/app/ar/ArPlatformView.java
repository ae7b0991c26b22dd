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

/**
 * All per-view state lives in public mutable fields, and this instance is handed to each helper
 * built in the constructor (CameraStartAction, ArConfig, SessionConfigurator, MethodHandler and
 * both observers). The final fields are fixed during construction and decide the mode for the
 * view's whole life.
 */
public final class ArPlatformView implements PlatformView, LifecycleOwner {
    public float touchStartX;
    public float touchStartY;
    public float touchDeltaX;
    public float touchDeltaY;
    public float touchTime;
    public String lastAnimation;
    public float jumpHeight;
    public Vec3 anchorPosition;
    public M5.r_2 modelNode;
    public Vec3 lastHitPoint;
    public String pendingModel;
    public float walkSpeed;
    public boolean walking;
    public float deltaTime;
    public S4.e cameraRotation;
    public float time;
    public long lastFrameNanos;
    public int viewWidth;
    public int tapCount;
    public int viewHeight;
    public boolean surfaceReady;
    public boolean hasReacted;
    public float facingYaw;
    public boolean jumping;
    public boolean paused;
    public float placedTime;
    public boolean disposed;
    public int actionCount;
    public HandlerThread workerThread;
    public float lastTapTime;
    public boolean fleeing;
    public boolean dragging;
    public boolean needsGrowIn;
    public PetAction currentAction;
    public boolean celebrating;
    public float targetYaw;
    public boolean firstFrame;
    public M5.f_2 labelSprite;
    public M5.f_2 hintSprite;
    public boolean hovering;
    public boolean ballThrown;
    public float hopPhase;
    public boolean ballVisible;
    public M5.o_2 ballNode;
    public float hopSpeed;
    public boolean effectsEnabled;
    public M5.n_2 bodyModel;
    public boolean lookingAtCamera;
    public String currentModelPath;
    public Route route;
    public boolean autoPlace;
    public final Context context;
    public final Y4.c_2 assets;
    /**
     * This view's own lifecycle registry is passed to whichever scene view is built, and its
     * starting state is taken from the host lifecycle at the end of the constructor.
     */
    public final LifecycleRegistry lifecycleRegistry;
    public final W2.i_2 channel;
    public final Handler mainHandler;
    public final FrameLayout container;
    public final Lifecycle hostLifecycle;
    public final CameraLifecycleObserver hostObserver;
    /**
     * Keyed by the grade strings "", "nice", "great" and "excellent", each ring drawn in the
     * colour MathUtils.colorForTag returns for that key.
     */
    public final HashMap ringSprites;
    public final HashMap nodeCache;
    public final ArrayList props;
    public final ArrayList effects;
    public float baseScale;
    public float hopHeight;
    public float actionInterval;
    public boolean idleEnabled;
    /**
     * Starts as IDLE and, among the methods here, only placeAt changes it, setting it to PLACED.
     */
    public CaptureState state;
    public float placeDistance;
    public String groundSource;
    public Vec3 petPosition;
    public Vec3 targetPosition;
    public float growProgress;
    public float nextActionTime;
    public float lastSoundTime;
    public float turnSpeed;
    public String lastEvent;
    public String statusText;
    public String modelName;
    public final Vec3 worldCameraPosition;
    public Vec3 worldLookTarget;
    public final Vec3 worldForward;
    public final float shadowOffset;
    public float petSize;
    public float lastBounceTime;
    public Vec3 dragStart;
    public Vec3 dragCurrent;
    public Vec3 velocity;
    public Vec3 rightAxis;
    public final int maxRetries;
    public int selectedIndex;
    public float selectTime;
    public Vec3 ballPosition;
    public Vec3 ballDirection;
    public float throwTime;
    public float catchTime;
    public float ballScale;
    public float ballSpeed;
    public float ballGravity;
    public final ArrayList trail;
    public String scanState;
    public String placeCheck;
    public boolean freePlacement;
    public float lastScanTime;
    public String activeCheck;
    public boolean strictChecks;
    public float relocateTime;
    public final ArrayList recentMoves;
    public float delayedActionTime;
    public final ArrayList decorNodes;
    public final ArrayList particles;
    public final ArrayList sparkles;
    public final Tracker tracker;
    public float lastHitTime;
    public Vec3 pathStart;
    public Vec3 pathEnd;
    public float pathSpeed;
    public float pathStartTime;
    public float pathEndTime;
    public float pathProgress;
    public final Vec3 camModeCameraPosition;
    public float fieldOfView;
    public float lastSensorLog;
    public final CameraLifecycleObserver sensorObserver;
    public final ViewCallback viewCallback;
    /**
     * fallbackReason says why AR was requested but not used ("camera", "unsupported", "arcore" or
     * a checkCameraError result), and camReason says why the camera mode was chosen. camMode is
     * true exactly when camReason is set, and arMode needs both reasons to be null, so the two
     * modes are never true together.
     */
    public final String fallbackReason;
    public final String camReason;
    public final boolean camMode;
    public final boolean arMode;
    public final CameraController cameraController;
    public final OrientationSensor orientationSensor;
    public final ArSession arSession;
    public final v5.l_2 sceneView;
    public final M5.o_2 rootNode;
    public final M5.o_2 petNode;
    public final M5.o_2 bodyNode;
    public final M5.o_2 scaleNode;
    public Map worldConfig;
    public final M5.f_2 shadowSprite;
    public final M5.f_2 ringSprite;
    public final MaterialInstance stripeMaterial;
    public final MaterialInstance glassMaterial;
    /**
     * Stays null until a ground height is known. Both non-AR modes set it to 0 in the constructor,
     * but AR mode leaves it null here, and placeAt does nothing while it is null.
     */
    public Float groundHeight;
    public final boolean initialized;

    /**
     * Reads "mode", "cam" and "world" from the creation map and picks the mode, then builds
     * everything in dependency order. The scene view must exist before its engine can back the
     * nodes, and the nodes exist before applyConfig and the channel handler are set up.
     */
    public ArPlatformView(int viewId, Y4.c_2 assets, Activity activity, Context context, h5.f_2 messenger, Map map) {
        this.context = context;
        this.assets = assets;
        this.lifecycleRegistry = new LifecycleRegistry(this);
        // One channel per platform view: view id 4 gives the name "kids_ar/view_4".
        this.channel = new W2.i_2(messenger, "kids_ar/view_" + viewId);
        Looper mainLooper = Looper.getMainLooper();
        this.mainHandler = new Handler(mainLooper);
        this.container = new FrameLayout(context);
        // If the activity is not a LifecycleOwner, hostLifecycle is null and this view's registry
        // is simply driven to RESUMED further down.
        LifecycleOwner owner = activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
        this.hostLifecycle = owner != null ? owner.getLifecycle() : null;
        this.hostObserver = new CameraLifecycleObserver(this, 0);
        this.ringSprites = new HashMap<>();
        this.nodeCache = new HashMap<>();
        this.props = new ArrayList<>();
        this.effects = new ArrayList<>();
        this.baseScale = 0.8f;
        this.hopHeight = 0.16f;
        this.actionInterval = 5.0f;
        this.idleEnabled = true;
        this.state = CaptureState.IDLE;
        this.placeDistance = 3.0f;
        this.groundSource = "none";
        // Pet and target both start 3 units along -z, the same as placeDistance, until placeAt
        // replaces them.
        this.petPosition = new Vec3(0.0f, 0.0f, -3.0f);
        this.targetPosition = new Vec3(0.0f, 0.0f, -3.0f);
        this.growProgress = 1.0f;
        this.nextActionTime = 3.0f;
        this.lastSoundTime = -10.0f;
        this.turnSpeed = 0.3f;
        this.lastEvent = "-";
        this.statusText = "init";
        // Used only in the final log line, and stays empty unless a fallback reason exists.
        String fallbackSuffix = "";
        this.modelName = "";
        this.worldCameraPosition = new Vec3(0.0f, 1.3f, 0.0f);
        this.worldLookTarget = new Vec3(0.0f, 0.42f, -3.2f);
        // From camera (0, 1.3, 0) to target (0, 0.42, -3.2) the difference is (0, -0.88, -3.2),
        // before horizontal() and normalize() are applied.
        this.worldForward = this.worldLookTarget.subtract(this.worldCameraPosition).horizontal().normalize();
        this.shadowOffset = 0.055f;
        this.petSize = 1.0f;
        this.lastBounceTime = -1.0f;
        Vec3 zero = Vec3.ZERO;
        this.dragStart = zero;
        this.dragCurrent = zero;
        this.velocity = zero;
        this.rightAxis = new Vec3(1.0f, 0.0f, 0.0f);
        this.maxRetries = 3;
        this.selectedIndex = -1;
        this.selectTime = -1.0f;
        this.ballPosition = zero;
        this.ballDirection = new Vec3(0.0f, 0.0f, -1.0f);
        this.throwTime = -1.0f;
        this.catchTime = -1.0f;
        this.ballScale = 1.0f;
        this.ballSpeed = 1.5f;
        this.ballGravity = 1.3f;
        this.trail = new ArrayList<>();
        this.scanState = "scanning";
        this.placeCheck = "plane";
        this.freePlacement = true;
        this.lastScanTime = -10.0f;
        this.activeCheck = "plane";
        this.strictChecks = true;
        this.relocateTime = -1.0f;
        this.recentMoves = new ArrayList<>();
        this.delayedActionTime = -1.0f;
        this.decorNodes = new ArrayList<>();
        this.particles = new ArrayList<>();
        this.sparkles = new ArrayList<>();
        this.tracker = new Tracker();
        this.lastHitTime = -1.0f;
        this.pathStart = zero;
        this.pathEnd = zero;
        this.pathSpeed = 0.4f;
        this.pathStartTime = -1.0f;
        this.pathEndTime = -1.0f;
        this.pathProgress = -1.0f;
        this.camModeCameraPosition = new Vec3(0.0f, 1.2f, 0.0f);
        // 2 * atan(0.6) is about 1.081 radians, roughly 61.9 degrees. The cam-mode camera setup
        // below divides by tan of half this value, which is exactly 0.6.
        this.fieldOfView = (float) Math.atan(0.6f) * 2.0f;
        this.lastSensorLog = -10.0f;
        this.sensorObserver = new CameraLifecycleObserver(this, 1);
        this.viewCallback = new ViewCallback(this, 1);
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
        this.orientationSensor = this.camMode ? new OrientationSensor(this.context) : null;
        if (this.arMode) {
            // On the ARCore path the same object serves as both arSession and sceneView. Its
            // plane-renderer calls and disposable callback are set before it joins the container.
            ArSession session = new ArSession(this.context, this.lifecycleRegistry, new SessionConfigurator(this, 1), new ArConfig(this, 2), new ArConfig(this, 0), 1944059870);
            session.getPlaneRenderer().c();
            session.getPlaneRenderer().d();
            session.disposable = new CameraStartAction(this, 0);
            this.arSession = session;
            this.sceneView = session;
        } else if (this.camMode) {
            this.arSession = null;
            ArSceneHost arSceneHost = new ArSceneHost(this.context, this.lifecycleRegistry, 2015230);
            arSceneHost.setZOrderMediaOverlay(true);
            arSceneHost.sceneHelper = new CameraStartAction(this, 1);
            this.sceneView = arSceneHost;
        } else {
            this.arSession = null;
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
        this.rootNode = new M5.o_2(engine);
        Engine engine2 = this.sceneView.getEngine();
        this.petNode = new M5.o_2(engine2);
        Engine engine3 = this.sceneView.getEngine();
        this.bodyNode = new M5.o_2(engine3);
        Engine engine4 = this.sceneView.getEngine();
        this.scaleNode = new M5.o_2(engine4);
        applyConfig(map);
        Object worldValue = map.get("world");
        Map worldMap = worldValue instanceof Map ? (Map) worldValue : null;
        if (worldMap != null) {
            // "world" is copied only when it is a Map, so any other value leaves worldConfig null.
            this.worldConfig = copyWithStringKeys(worldMap);
        }
        this.channel.H(new MethodHandler(0, this));
        v5.l_2 view = this.sceneView;
        // The root node goes to the scene view, and the calls chain root, pet, body and scale
        // nodes. The flag passed as false to the pet node here is passed as true only in placeAt.
        view.a(this.rootNode);
        this.petNode.k(this.bodyNode);
        this.bodyNode.k(this.scaleNode);
        this.rootNode.k(this.petNode);
        this.petNode.R(false);
        this.shadowSprite = createBitmapSprite(BitmapPrimitives.createShadowBitmap());
        // The shared ring is white at alpha 204 of 255 with a 0.03 first argument. The graded
        // rings below use 0.075 and per-grade colours.
        this.ringSprite = createBitmapSprite(BitmapPrimitives.createRingBitmap(0.03f, Color.argb(204, 255, 255, 255)));
        for (String grade : (List<String>) ListUtils.listOf(new String[]{"", "nice", "great", "excellent"})) {
            this.ringSprites.put(grade, createBitmapSprite(BitmapPrimitives.createRingBitmap(0.075f, MathUtils.colorForTag(grade))));
        }
        N5.b_2 stripeBuilder = new N5.b_2();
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
        N5.b_2.a(stripeBuilder, stripeBitmap);
        // Each texture is built on the scene view's engine before the material loader wraps it,
        // and both materials are made only once per view.
        Texture stripeTexture = stripeBuilder.build(view.getEngine());
        this.stripeMaterial = view.getMaterialLoader().d(stripeTexture, true, 0.18f, 0.5f);
        N5.b_2 glassBuilder = new N5.b_2();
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
        N5.b_2.a(glassBuilder, glassBitmap);
        Texture glassTexture = glassBuilder.build(view.getEngine());
        this.glassMaterial = view.getMaterialLoader().d(glassTexture, false, 0.06f, 0.5f);
        if (this.camMode) {
            v5.l_2 camView = this.sceneView;
            camView.setSkybox(null);
            camView.getCameraNode().N(this.camModeCameraPosition.toFloat3());
            // With the field of view above, tan(fov / 2) is 0.6, so this passes 12 / 0.6 = 20, the
            // same value the world mode passes directly.
            camView.getCameraNode().T(12.0 / Math.tan(this.fieldOfView / 2.0));
            E5.c_2 mainLightNode = camView.getMainLightNode();
            if (mainLightNode != null) {
                mainLightNode.b(62000.0f);
            }
            IndirectLight indirectLight = camView.getIndirectLight();
            if (indirectLight != null) {
                indirectLight.setIntensity(18000.0f);
            }
            // Ground is fixed at 0 in camera mode, so placeAt can place the pet right away without
            // any surface detection.
            this.groundHeight = 0.0f;
            this.groundSource = "cam";
            this.statusText = "limited:init";
        } else if (!this.arMode) {
            v5.l_2 worldView = this.sceneView;
            worldView.getCameraNode().N(this.worldCameraPosition.toFloat3());
            M5.o_2.w(worldView.getCameraNode(), this.worldLookTarget.toFloat3());
            worldView.getCameraNode().T(20.0);
            E5.c_2 mainLightNode = worldView.getMainLightNode();
            if (mainLightNode != null) {
                mainLightNode.b(62000.0f);
            }
            IndirectLight indirectLight = worldView.getIndirectLight();
            if (indirectLight != null) {
                indirectLight.setIntensity(18000.0f);
            }
            this.groundHeight = 0.0f;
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
            initialState = ((LifecycleRegistry) this.hostLifecycle).c;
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
        this.lifecycleRegistry.g(initialState);
        if (this.hostLifecycle != null) {
            this.hostLifecycle.a(this.hostObserver);
        }
        this.initialized = true;
        if (this.camMode) {
            // The sensor observer is attached only in camera mode and only after the registry has
            // its starting state.
            this.lifecycleRegistry.a(this.sensorObserver);
            OrientationSensor sensor = this.orientationSensor;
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
        // Does nothing, and sends no event, while groundHeight is null. Otherwise it resets all
        // per-placement state, then either starts a path toward runTarget or reports the space as
        // "ok".
        M5.o_2 petNode = view.petNode;
        Float ground = view.groundHeight;
        if (ground != null) {
            float groundY = ground;
            Vec3 cameraPosition = view.getCameraPosition();
            // The pet sits 0.01 above the ground. Position, target and anchor all receive this
            // same value.
            Vec3 placed = position.withY(groundY + 0.01f);
            view.petPosition = placed;
            view.targetPosition = placed;
            view.anchorPosition = placed;
            Vec3 toCamera = cameraPosition.subtract(placed);
            // The yaw is taken from the x and z offsets to the camera. Example: camera at (0, 1.3,
            // 0) and pet at (0, 0.01, -3) give offsets 0 and 3, so the yaw is 0. A pet at x = 3, z
            // = 0 gives -pi/2.
            view.facingYaw = (float) Math.atan2(toCamera.x, toCamera.z);
            petNode.N(view.petPosition.toFloat3());
            petNode.R(true);
            // The scale node receives 0.001 on every axis, and growProgress restarts at 0 with
            // needsGrowIn set, so each placement begins from almost nothing.
            view.scaleNode.P(new S4.b_2(0.001f, 0.001f, 0.001f));
            view.growProgress = 0.0f;
            view.needsGrowIn = true;
            view.currentAction = null;
            view.delayedActionTime = -1.0f;
            view.fleeing = false;
            view.recentMoves.clear();
            view.actionCount = 0;
            float now = view.placedTime = view.time;
            view.hasReacted = false;
            float interval = view.actionInterval;
            // With the default actionInterval of 5 and a factor from 0.6 to 1.2, the first action
            // is due 3 to 6 seconds after placement.
            view.nextActionTime = MathUtils.randomRange(0.6f, 1.2f) * interval + now;
            view.state = CaptureState.PLACED;
            view.freePlacement = free;
            view.activeCheck = check;
            view.placeCheck = check;
            Vec3 from = runTarget == null ? view.petPosition : runTarget;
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
                view.delayedActionTime = view.time + 0.5f;
            }
            view.sendSpaceState("ok");
        }
    }

    // Tests one candidate spot; counts passes and tallies failures by reason.
    public static final CheckResult checkCandidate(Vec3 origin, float radius, PlaneInfo plane, FrameInfo frame, ArPlatformView view, Ref.IntRef passed, HashMap failures, Vec3 candidate) {
        // Candidates are checked against the same origin, radius, plane and frame, with the view's
        // strictChecks and a fixed true flag.
        CheckResult result = PlacementCheck.check(candidate, origin, radius, plane, frame, view.strictChecks, true);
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
}

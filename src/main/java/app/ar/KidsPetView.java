/*
 * The pet view ("kids_ar/pet"): a Flutter platform view holding the pet scene, the host that the
 * pet game's classes call back (PetSceneAction, PetSceneQuery and ArRenderer by kind,
 * SessionStateTask, CallbackTask, PlaneMeshBuilder, SwitchingObserver, ArSessionConfigurer).
 *
 * It builds an ARCore scene (ArFrameView) when AR is asked for ("ar": true), ARCore is installed
 * and the camera permission is granted, and a plain scene (SimpleArSceneView) with an orbit camera
 * otherwise. The scene holds anchorNode, under it the pet's root (petNode) and its body
 * (modelNode). PetRenderer animates root and body; PetCareSystem grooms the body's surface points;
 * ShapeBuilder makes its meshes. PetSceneAction kind 3 runs every frame from the scene's onFrame.
 *
 * Its channel "kids_ar/pet_<id>" is handled by ArGameCallRouter id 2, which calls handleCall:
 *   care {op, x, y, …}               → PetCareSystem.handleCommand's answer (a map)
 *   setMood {mood, blend?}           → true (blend in seconds; without it the renderer picks it)
 *   playAction {name, count?}        → whether the action is known; "animDone" {anim} follows
 *   walkTo {x, z, speed?, hop?}      → true; "arrived" {} follows when the walk ends
 *   lookAt {x, z}                    → true
 *   emit {name, count?, image?}      → true (image: encoded picture bytes replacing the sprite)
 *   thought {image?, duration?}      → true (no image closes the bubble)
 *   setRestSpot {x, y, z, heading?, snap?} or no x → true (no x clears it)
 *   setPreset {preset}               → true (the camera of "bed", "bath" or any other room)
 *   setModel {asset | slug+url | shapes, fallbackAsset?} → true; "model" {state, source} follows
 *   setScale {scale}                 → true (0.2–3; the pet eases to the new size)
 *   dispose                          → true
 * Any other method answers notImplemented. Events go to Dart as invokeMethod("event", map) with
 * the event's name under "type": ready, ar {state, detail?, reason?}, animDone {anim},
 * arrived, care {op, stage}, model {state: loaded | failed, source: bundle | cache | net | fallback
 * | shapes | none}.
 *
 * A loaded model is the pet's body: it replaces the previous one under modelNode, scaled to
 * petSize() and standing on its base; its node named "paw" (if any) is the paw that the frame
 * tick turns by the renderer's arm pose.
 */
package app.ar;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.filament.IndirectLight;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.TransformManager;
import com.google.android.filament.gltfio.FilamentInstance;
import com.google.ar.core.ArCoreApk;
import com.google.ar.core.Frame;
import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;

import math3d.Vector3;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import io.github.sceneview.SceneView;
import io.github.sceneview.node.CameraNode;
import io.github.sceneview.loaders.ModelLoader;
import io.github.sceneview.node.LightNode;
import io.github.sceneview.node.ModelNode;
import scene.SceneNode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.download.DownloadTask;

import tuples.Pair2;

public final class KidsPetView implements PlatformView, LifecycleOwner {
    /** The pet's height in scene units at scale 1 (the renderer's size unit). */
    public static final float BASE_SIZE = 0.5f;

    // ---- the platform view and its channel
    public final Context context;
    public final int viewId;
    public final Activity activity;
    public final FlutterAssets assets;
    public final MethodChannel channel;
    public final Handler mainHandler;
    public final FrameLayout container;
    public final LifecycleRegistry lifecycleRegistry;
    /** The activity's lifecycle when it has one; SwitchingObserver kind 0 hands its states on. */
    public final Lifecycle hostLifecycle;
    public final SwitchingObserver hostObserver;
    public boolean initialized;
    /** Set by dispose; nothing is sent and no late work (downloads, textures) lands afterwards. */
    public boolean disposed;
    /** Set once the pet game's resources are freed (releaseResources). */
    public boolean released;
    /** True while the lifecycle is below RESUMED: the frame tick does nothing. */
    public boolean paused;

    // ---- AR state
    /** AR was asked for in the creation arguments. */
    public boolean arEnabled;
    /** The scene is an ARCore scene (ArFrameView). */
    public boolean arReady;
    /** The ARCore session failed after the scene was built. */
    public boolean arFailed;
    /**
     * Why AR is not used: null when it was not asked for or is running, "off" on a device that
     * cannot do AR, "camera_denied" without the camera permission, "not_installed" without
     * ARCore, "error" when ARCore could not be asked.
     */
    public String arStatus;
    /** The last "ar" event's state and detail; an equal one is not sent again. */
    public String lastArState;
    /** An "ar" event held until the view is attached (uiReady). */
    public HashMap pendingEvent;
    public boolean uiReady;
    public boolean arSuspended;
    public float arElapsed;
    public long frameTime;
    public int tickCount;
    /** Whether the pet has been put on a tracked plane. */
    public boolean placed;
    /** The pose of the plane the pet stands on, or null before placement. */
    public Pose anchorPose;

    // ---- the scene
    public final SceneView sceneView;
    /** The same view as sceneView when it is an ARCore scene, else null. */
    public final ArFrameView arView;
    public final ShapeBuilder meshFactory;
    /** The scene's top node: petals and party lights hang under it. */
    public final SceneNode sceneGraph;
    /** The node the pet stands on: the tracked plane in AR, the room's floor otherwise. */
    public final SceneNode anchorNode;
    /** The room's stage (the party lights are added to it); the same node as anchorNode. */
    public final SceneNode stage;
    public final SceneNode petNode;
    public final SceneNode modelNode;
    public final PetRenderer petRenderer;
    public final PetCareSystem careSystem;
    /** The user's size factor of the pet (1 = BASE_SIZE high). */
    public float scale;
    public float scaleTarget;
    /** Material instances made for this view's textures, freed on release. */
    public final ArrayList materialInstances;
    public int loadGeneration;
    public int modelEpoch;
    /** The loaded body under modelNode, with its bounds in its own frame; null before the first load. */
    public BoundedNode body;
    /** The thread that setModel's downloads queue on, made on first use. */
    public HandlerThread downloadThread;

    // ---- the camera without AR
    public String preset;
    /** The camera setting asked for; cameraDefault eases toward it. */
    public final SmoothedTransform cameraOrbit;
    /** The camera setting shown. */
    public final SmoothedTransform cameraDefault;
    public boolean cameraDirty;
    /** Damping rate of the camera easing, per second. */
    public float cameraTimer;
    public float maxDistance;
    /** The pet position the bed and bath cameras last followed. */
    public Vector3 cameraTarget;
    /** The virtual camera's eye (no AR). */
    public Vector3 cameraEye;
    /** The AR camera's position, once AR is running. */
    public Vector3 sceneOrigin;
    public long lastStateTime;
    public int idleSteps;

    // ---- lights
    public PoseTarget currentLight;
    public PoseTarget targetLight;
    public PoseTarget lastLight;
    /** 0 → 1 while the lighting moves from currentLight to targetLight over lightFade seconds. */
    public float lightBlend;
    public float lightFade;
    public int lightIndex;
    public int lightGroup;
    /** "normal" or "party". */
    public String lightMode;
    public SceneNode partyNode;
    public final ArrayList<MaterialEntry> partyLights;
    public final ArrayList<LightNode> partyLightNodes;
    public float partyIntensity;
    /** Whether partyNode is attached to the stage. */
    public boolean noArScene;
    public float zoomSpeed;
    /** Seconds to the next party burst. */
    public float lightStrength;
    public boolean away;

    // ---- items in the room
    public final ArrayList pendingClears;
    /** Outfit items by slot name; the slots in lyingSlots show only while the pet is settled. */
    public final HashMap outfitItems;
    public final LinkedHashSet lyingSlots;
    public final HashMap spawnedItems;
    public SceneNode sleepIndicator;
    /** The paw's entity and base transform (column-major), when the model has a paw. */
    public int pawEntity;
    public float[] pawTransform;
    public final float[] matrix;
    public kotlin.Triple cameraOffset;
    public boolean handVisible;

    public KidsPetView(Context context, int viewId, Map args, BinaryMessenger messenger, FlutterAssets assets, Activity activity) {
        this.context = context;
        this.viewId = viewId;
        this.activity = activity;
        this.assets = assets;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.channel = new MethodChannel(messenger, "kids_ar/pet_" + viewId);
        this.container = new FrameLayout(context);
        this.lifecycleRegistry = new LifecycleRegistry(this);
        this.hostLifecycle = activity instanceof LifecycleOwner ? ((LifecycleOwner) activity).getLifecycle() : null;
        this.hostObserver = new SwitchingObserver(0, this);
        this.materialInstances = new ArrayList();
        this.partyLights = new ArrayList<>();
        this.partyLightNodes = new ArrayList<>();
        this.pendingClears = new ArrayList();
        this.outfitItems = new HashMap();
        this.lyingSlots = new LinkedHashSet();
        this.spawnedItems = new HashMap();
        this.matrix = new float[16];
        this.lastArState = "";
        this.lightMode = "normal";
        this.lightStrength = 3.5f;
        this.lightBlend = 1f;
        this.lightFade = 0.6f;
        this.cameraTimer = 4.5f;

        Object presetValue = args.get("preset");
        this.preset = presetValue instanceof String ? (String) presetValue : "room";
        Object scaleValue = args.get("scale");
        this.scale = scaleValue instanceof Number ? Math.max(0.2f, Math.min(((Number) scaleValue).floatValue(), 3f)) : 1f;
        this.scaleTarget = this.scale;

        // AR is used only when asked for, not known to be missing and allowed; otherwise arStatus says why not.
        this.arEnabled = Boolean.TRUE.equals(args.get("ar"));
        String status = null;
        if (arEnabled) {
            ArCoreApk.Availability availability;
            try {
                availability = ArCoreApk.getInstance().checkAvailability(context);
            } catch (Throwable e) {
                availability = null;
            }
            if (availability == null) {
                status = "error";
            } else if (availability == ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE) {
                status = "off";
            } else if (availability != ArCoreApk.Availability.SUPPORTED_INSTALLED && availability.isSupported()) {
                status = "not_installed";
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                status = "camera_denied";
            }
        }
        this.arStatus = status;
        this.arReady = arEnabled && status == null;

        if (arReady) {
            ArFrameView view = new ArFrameView(context, lifecycleRegistry,
                    new ArSessionConfigurer(2, this, KidsPetView.class, "configureSession",
                            "configureSession(Lcom/google/ar/core/Session;Lcom/google/ar/core/Config;)V", 0, 0, 0),
                    null, null, 0);
            view.renderer = new ArRenderer(this, 0);
            this.arView = view;
            this.sceneView = view;
        } else {
            SimpleArSceneView view = new SimpleArSceneView(context, lifecycleRegistry, 0);
            view.renderer = new ArRenderer(this, 0);
            this.arView = null;
            this.sceneView = view;
        }
        container.addView(sceneView, new FrameLayout.LayoutParams(-1, -1));

        this.meshFactory = new ShapeBuilder(sceneView);
        this.anchorNode = new SceneNode(sceneView.getEngine());
        this.sceneGraph = anchorNode;
        this.stage = anchorNode;
        this.petNode = new SceneNode(sceneView.getEngine());
        this.modelNode = new SceneNode(sceneView.getEngine());
        sceneView.addChildNode(anchorNode);
        anchorNode.addChildNode(petNode);
        petNode.addChildNode(modelNode);

        this.petRenderer = new PetRenderer(petNode, modelNode, anchorNode);
        petRenderer.scale = BASE_SIZE * scale;
        petRenderer.materialFactory = sceneView.getMaterialLoader();
        petRenderer.engine = sceneView.getEngine();
        petRenderer.hasArms = Boolean.TRUE.equals(args.get("hasArms"));
        PetSceneAction animDone = new PetSceneAction(this, 0);
        petRenderer.actionListener = animDone::invoke;
        ArRenderer arrived = new ArRenderer(this, 1);
        petRenderer.walkListener = arrived::b;
        Object moodValue = args.get("mood");
        if (moodValue instanceof String) {
            petRenderer.updateMood((String) moodValue);
        }

        this.careSystem = new PetCareSystem(sceneView, meshFactory, anchorNode, petNode, modelNode,
                new ArRenderer(this, 2), new PetSceneQuery(this, 0), new ArRenderer(this, 3),
                new PetSceneAction(this, 1), new PetSceneQuery(this, 1), new PetSceneAction(this, 2), null);

        // Lights: the main light's and the indirect light's intensities and the camera exposure.
        PoseTarget light = new PoseTarget(62000f, 18000f, 1f, new Vector3(0.3f, -1f, -0.4f));
        this.currentLight = light;
        this.targetLight = light;
        this.lastLight = light;
        this.cameraOrbit = cameraForPreset(preset);
        this.cameraDefault = cameraForPreset(preset);
        this.maxDistance = Math.max(3.2f, cameraOrbit.distance);
        this.cameraEye = new Vector3(0f, 1f, 3f);
        this.sceneOrigin = new Vector3(0f, 0f, 0f);
        if (!arReady) {
            applyLighting(light);
            updateCamera();
        }

        // Every frame runs the tick; the view's first attach marks the UI ready.
        PetSceneAction tick = new PetSceneAction(this, 3);
        sceneView.setOnFrame(frameNanos -> tick.invoke(frameNanos));
        channel.setMethodCallHandler(new ArGameCallRouter(2, this));

        Lifecycle.State initialState = hostLifecycle != null ? hostLifecycle.getCurrentState() : Lifecycle.State.RESUMED;
        if (initialState == Lifecycle.State.DESTROYED || initialState == Lifecycle.State.INITIALIZED) {
            initialState = Lifecycle.State.RESUMED;
        }
        lifecycleRegistry.markState(initialState);
        paused = !initialState.isAtLeast(Lifecycle.State.RESUMED);
        if (hostLifecycle != null) {
            hostLifecycle.addObserver(hostObserver);
        }
        this.initialized = true;
        mainHandler.post(new SessionStateTask(this, 1));
        container.post(new SessionStateTask(this, 0));
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public View getView() {
        return container;
    }

    // ---- channel

    /** The channel's methods (see the top of this file); ArGameCallRouter id 2 calls this. */
    public final void handleCall(MethodCall call, MethodChannel.Result result) {
        Map args = call.arguments instanceof Map ? (Map) call.arguments : new HashMap();
        if (released) {
            if ("dispose".equals(call.method)) {
                dispose();
                result.success(Boolean.TRUE);
            } else {
                result.error("released", "the pet view is released", null);
            }
            return;
        }
        switch (call.method) {
            case "care":
                result.success(careSystem.handleCommand(args));
                return;
            case "setMood": {
                Object mood = args.get("mood");
                if (!(mood instanceof String)) {
                    result.error("bad_args", "mood", null);
                    return;
                }
                Object blend = args.get("blend");
                if (blend instanceof Number && PetRenderer.MOODS.contains(mood)) {
                    petRenderer.setMood((String) mood, Math.max(0.01f, ((Number) blend).floatValue()));
                } else {
                    petRenderer.updateMood((String) mood);
                }
                result.success(Boolean.TRUE);
                return;
            }
            case "playAction": {
                Object name = args.get("name");
                if (!(name instanceof String)) {
                    result.error("bad_args", "name", null);
                    return;
                }
                boolean known = ((Map) PetRenderer.ACTION_DURATIONS).containsKey(name);
                PetRenderer.playActionDefault(petRenderer, (String) name, intOr(args.get("count"), 1));
                result.success(known);
                return;
            }
            case "walkTo": {
                if (!(args.get("x") instanceof Number) || !(args.get("z") instanceof Number)) {
                    result.error("bad_args", "x, z", null);
                    return;
                }
                petRenderer.walkTo(floatOr(args.get("x"), 0f), floatOr(args.get("z"), 0f), floatOr(args.get("speed"), 0f),
                        Boolean.TRUE.equals(args.get("hop")));
                result.success(Boolean.TRUE);
                return;
            }
            case "lookAt": {
                Object x = args.get("x");
                Object z = args.get("z");
                petRenderer.faceTowards(x instanceof Number ? ((Number) x).floatValue() : null,
                        z instanceof Number ? ((Number) z).floatValue() : null, null);
                result.success(Boolean.TRUE);
                return;
            }
            case "emit": {
                Object name = args.get("name");
                if (!(name instanceof String)) {
                    result.error("bad_args", "name", null);
                    return;
                }
                petRenderer.emitWithBitmap((String) name, intOr(args.get("count"), 0), decode(args.get("image")));
                result.success(Boolean.TRUE);
                return;
            }
            case "thought":
                petRenderer.showThought(decode(args.get("image")), floatOr(args.get("duration"), 0f));
                result.success(Boolean.TRUE);
                return;
            case "setRestSpot": {
                if (args.get("x") instanceof Number) {
                    Vector3 spot = new Vector3(floatOr(args.get("x"), 0f), floatOr(args.get("y"), 0f), floatOr(args.get("z"), 0f));
                    petRenderer.setRestSpot(spot, floatOr(args.get("heading"), 0f), Boolean.TRUE.equals(args.get("snap")));
                } else {
                    petRenderer.setRestSpot(null, 0f, false);
                }
                result.success(Boolean.TRUE);
                return;
            }
            case "setPreset": {
                Object value = args.get("preset");
                preset = value instanceof String ? (String) value : "room";
                cameraOrbit.copyFrom(cameraForPreset(preset));
                maxDistance = Math.max(3.2f, cameraOrbit.distance);
                cameraTarget = null;
                cameraDirty = true;
                result.success(Boolean.TRUE);
                return;
            }
            case "setModel": {
                int generation = ++loadGeneration;
                String fallback = args.get("fallbackAsset") instanceof String ? (String) args.get("fallbackAsset") : null;
                String url = args.get("url") instanceof String ? (String) args.get("url") : null;
                if (args.get("asset") instanceof String) {
                    loadBundledModel(generation, (String) args.get("asset"), "bundle", fallback);
                } else if (args.get("shapes") instanceof List) {
                    BoundedNode shapes = meshFactory.buildModel((List) args.get("shapes"));
                    if (shapes.max.y < shapes.min.y) {
                        destroyNodeTree(shapes.node);
                        reportLoadFailure("shapes");
                    } else {
                        attachBody(shapes, "shapes", 0);
                    }
                } else {
                    // The cache file is named as the game view names it: slug, then the url's
                    // extension when it is at most four characters, else glb.
                    String slug = args.get("slug") instanceof String ? (String) args.get("slug") : "model";
                    String extension = "glb";
                    if (url != null && url.lastIndexOf('.') >= 0) {
                        String parsed = url.substring(url.lastIndexOf('.') + 1);
                        extension = parsed.length() <= 4 ? parsed : extension;
                    }
                    File dir = new File(context.getCacheDir(), "kids_models");
                    dir.mkdirs();
                    File file = new File(dir, slug + "." + extension);
                    if (file.exists() && file.length() > 0L) {
                        loadCachedModel(generation, file, "cache", fallback);
                    } else if (url == null) {
                        loadCachedModel(generation, null, "none", fallback);
                    } else {
                        if (downloadThread == null) {
                            downloadThread = new HandlerThread("kids_pet_dl");
                            downloadThread.start();
                        }
                        DownloadTask task = new DownloadTask(url, file, this, DownloadTask.KIND_PET);
                        task.generation = generation;
                        task.fallback = fallback;
                        new Handler(downloadThread.getLooper()).post(task);
                    }
                }
                result.success(Boolean.TRUE);
                return;
            }
            case "setScale": {
                if (!(args.get("scale") instanceof Number)) {
                    result.error("bad_args", "scale", null);
                    return;
                }
                scaleTarget = Math.max(0.2f, Math.min(floatOr(args.get("scale"), 1f), 3f));
                result.success(Boolean.TRUE);
                return;
            }
            case "dispose":
                dispose();
                result.success(Boolean.TRUE);
                return;
            default:
                result.notImplemented();
        }
    }

    public static float floatOr(Object value, float fallback) {
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    public static int intOr(Object value, int fallback) {
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    /** Encoded picture bytes (PNG, JPEG, …) as a bitmap; anything else, or bad bytes, gives null. */
    public static Bitmap decode(Object value) {
        if (!(value instanceof byte[])) {
            return null;
        }
        byte[] bytes = (byte[]) value;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // ---- events

    /** Sends {type: name, …payload} to Dart; dropped once disposed. */
    public final void sendEvent(String name, Map payload) {
        if (disposed) {
            return;
        }
        HashMap map = new HashMap(payload);
        map.put("type", name);
        channel.invokeMethod("event", map);
    }

    /**
     * The "ar" event {state, detail?, reason?}. The same state and detail as last time is not sent
     * again; before the view is attached the event is held (the latest one wins) and sent then.
     */
    public final void sendArState(String state, String detail, String reason) {
        String key = state + "|" + detail;
        if (key.equals(lastArState)) {
            return;
        }
        lastArState = key;
        HashMap map = new HashMap();
        map.put("state", state);
        if (detail != null) {
            map.put("detail", detail);
        }
        if (reason != null) {
            map.put("reason", reason);
        }
        if (!uiReady) {
            pendingEvent = map;
            return;
        }
        sendEvent("ar", map);
    }

    /**
     * sendArState with Kotlin's default arguments: bit 2 of mask drops detail and bit 4 the
     * reason, which the view fills from arStatus.
     */
    public static void setArState(KidsPetView view, String state, String detail, int mask) {
        view.sendArState(state, (mask & 2) != 0 ? null : detail, (mask & 4) != 0 ? null : view.arStatus);
    }

    // ---- sizes, rays and the camera

    /** The pet's height in scene units. */
    public final float petSize() {
        return BASE_SIZE * scale;
    }

    /** Eases the pet's size toward scaleTarget (setScale from outside); a no-op when reached. */
    public final void stepScaleAnim(float step) {
        if (scale == scaleTarget) {
            return;
        }
        float next = scale + (scaleTarget - scale) * Math.min(1f, step * 6f);
        scale = Math.abs(scaleTarget - next) < 0.001f ? scaleTarget : next;
        petRenderer.scale = BASE_SIZE * scale;
        fitBody();
    }

    /** Scales the body to petSize() high, centred over the pet's origin and standing on its base. */
    public final void fitBody() {
        BoundedNode b = body;
        if (b == null) {
            return;
        }
        float s = petSize() / Math.max(b.max.y - b.min.y, 0.001f);
        b.node.setScale(new Vector3(s, s, s));
        b.node.setPosition(new Vector3(-(b.min.x + b.max.x) / 2f * s, -b.min.y * s, -(b.min.z + b.max.z) / 2f * s));
    }

    /** The orbit camera of a room preset: the bed and the bath look at the pet from nearer. */
    public final SmoothedTransform cameraForPreset(String name) {
        Vector3 pet = petNode != null ? petNode.getPosition() : new Vector3(0f, 0f, 0f);
        if ("bed".equals(name)) {
            return new SmoothedTransform(pet.x, 0.25f, pet.z, 1.6f, 0.35f, 0.3f, 40f, 0.1f);
        }
        if ("bath".equals(name)) {
            return new SmoothedTransform(pet.x, 0.3f, pet.z, 1.8f, -0.2f, 0.35f, 40f, 0.1f);
        }
        return new SmoothedTransform(0f, 0.3f, 0f, 2.6f, 0f, 0.22f, 45f, 0.2f);
    }

    /** Puts the scene's camera at cameraDefault's eye, looking at its target. */
    public final void updateCamera() {
        SmoothedTransform cam = cameraDefault;
        float cosPitch = (float) Math.cos(cam.pitch);
        float eyeX = cam.targetX + (float) Math.sin(cam.yaw) * cosPitch * cam.distance;
        float eyeY = cam.targetY + (float) Math.sin(cam.pitch) * cam.distance + cam.height;
        float eyeZ = cam.targetZ + (float) Math.cos(cam.yaw) * cosPitch * cam.distance;
        cameraEye = new Vector3(eyeX, eyeY, eyeZ);
        CameraNode camera = sceneView.getCameraNode();
        camera.setPosition(cameraEye);
        camera.lookAt(new Vector3(cam.targetX, cam.targetY, cam.targetZ));
        camera.setFieldOfView(cam.fov);
    }

    /** The ray from the virtual camera through (x, y), fractions of the view: (origin, direction). */
    public final Pair2 screenRay(float x, float y) {
        SmoothedTransform cam = cameraDefault;
        Vector3 eye = cameraEye;
        float fx = cam.targetX - eye.x;
        float fy = cam.targetY - eye.y;
        float fz = cam.targetZ - eye.z;
        float fl = (float) Math.sqrt(fx * fx + fy * fy + fz * fz);
        if (fl < 1e-6f) {
            return null;
        }
        fx /= fl;
        fy /= fl;
        fz /= fl;
        // right = forward × up(0, 1, 0); up' = right × forward
        float rx = -fz;
        float rz = fx;
        float rl = (float) Math.sqrt(rx * rx + rz * rz);
        if (rl < 1e-6f) {
            rx = 1f;
            rz = 0f;
        } else {
            rx /= rl;
            rz /= rl;
        }
        float ux = -rz * fy;
        float uy = rz * fx - rx * fz;
        float uz = rx * fy;
        float half = (float) Math.tan(Math.toRadians(cam.fov) / 2.0);
        int width = sceneView.getWidth();
        int height = sceneView.getHeight();
        float aspect = width > 0 && height > 0 ? (float) width / height : 1f;
        float sx = (2f * x - 1f) * half * aspect;
        float sy = (1f - 2f * y) * half;
        float dx = fx + rx * sx + ux * sy;
        float dy = fy + uy * sy;
        float dz = fz + rz * sx + uz * sy;
        float dl = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        return new Pair2(eye, new Vector3(dx / dl, dy / dl, dz / dl));
    }

    /**
     * The ray from the AR camera through (x, y), fractions of the view: (origin, direction),
     * from the latest frame's view and projection matrices; null before the first frame.
     */
    public final Pair2 unprojectRay(float x, float y) {
        Frame frame = arView != null ? arView.getFrame() : null;
        if (frame == null) {
            return null;
        }
        float[] view = new float[16];
        float[] projection = new float[16];
        frame.getCamera().getViewMatrix(view, 0);
        frame.getCamera().getProjectionMatrix(projection, 0, 0.05f, 100f);
        float[] viewProjection = new float[16];
        float[] inverse = new float[16];
        android.opengl.Matrix.multiplyMM(viewProjection, 0, projection, 0, view, 0);
        if (!android.opengl.Matrix.invertM(inverse, 0, viewProjection, 0)) {
            return null;
        }
        float ndcX = 2f * x - 1f;
        float ndcY = 1f - 2f * y;
        float[] near = new float[4];
        float[] far = new float[4];
        android.opengl.Matrix.multiplyMV(near, 0, inverse, 0, new float[]{ndcX, ndcY, -1f, 1f}, 0);
        android.opengl.Matrix.multiplyMV(far, 0, inverse, 0, new float[]{ndcX, ndcY, 1f, 1f}, 0);
        float nx = near[0] / near[3];
        float ny = near[1] / near[3];
        float nz = near[2] / near[3];
        float dx = far[0] / far[3] - nx;
        float dy = far[1] / far[3] - ny;
        float dz = far[2] / far[3] - nz;
        float dl = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dl < 1e-6f) {
            return null;
        }
        return new Pair2(new Vector3(nx, ny, nz), new Vector3(dx / dl, dy / dl, dz / dl));
    }

    /** a + (b − a)·t per component. */
    public static Vector3 lerpVector(Vector3 a, Vector3 b, float t) {
        return new Vector3(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
    }

    /** Destroys a node's children, then the node, after detaching it from its parent. */
    public static void destroyNodeTree(SceneNode node) {
        for (SceneNode child : new ArrayList<SceneNode>(node.children)) {
            destroyNodeTree(child);
        }
        SceneNode parent = node.parent;
        if (parent != null) {
            parent.removeChildNode(node);
        }
        node.destroy();
    }

    // ---- lights

    /** The main light's intensity (radius) and direction (origin), the indirect light (width). */
    public final void applyLighting(PoseTarget light) {
        LightNode main = sceneView.getMainLightNode();
        if (main != null) {
            main.setIntensity(light.radius);
        }
        IndirectLight indirect = sceneView.getIndirectLight();
        if (indirect != null) {
            indirect.setIntensity(light.width);
        }
    }

    /** Switches the lamps of a light group; there is one group (the room's lights). */
    public final void setLightGroup(int group) {
        lightGroup = group;
    }

    // ---- the paw

    public final void setHandVisible(boolean visible) {
        handVisible = visible;
    }

    // ---- AR

    /** "ar" {state: tracking | searching | limited} from the camera's tracking state. */
    public final void reportTracking(Frame frame) {
        TrackingState state = frame.getCamera().getTrackingState();
        if (state == TrackingState.TRACKING) {
            setArState(this, placed ? "tracking" : "searching", null, 6);
        } else {
            sendArState("limited", state == TrackingState.PAUSED ? "paused" : "stopped", null);
        }
    }

    /** Puts the pet on the first tracked horizontal plane, once. */
    public final void trackPlacement(Frame frame) {
        if (placed || arView == null) {
            return;
        }
        Session session = arView.getSession();
        if (session == null) {
            return;
        }
        for (Plane plane : session.getAllTrackables(Plane.class)) {
            if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null
                    && plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING) {
                anchorPose = plane.getCenterPose();
                placed = true;
                sendArState("placed", null, null);
                return;
            }
        }
    }

    /** Keeps anchorNode on the plane the pet was placed on. */
    public final void updateAnchor() {
        Pose pose = anchorPose;
        if (pose != null) {
            anchorNode.setPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        }
    }

    // ---- models (downloads finish through CallbackTask)

    /**
     * Loads a glb or glTF file as the body; a missing file or one that fails to load (a cached or
     * downloaded one is then deleted) gives the fallback asset, else a "failed" event.
     */
    public final void loadCachedModel(int generation, File file, String source, String fallback) {
        if (released || generation != loadGeneration) {
            return;
        }
        FilamentInstance model = null;
        if (file != null && file.isFile()) {
            try {
                model = ModelLoader.b(sceneView.getModelLoader(), file);
            } catch (Exception e) {
                Log.w("KidsPet", "model load failed " + source + ": " + e);
            }
            if (model == null && ("cache".equals(source) || "net".equals(source))) {
                file.delete();
            }
        }
        attachOrFallBack(generation, model, source, fallback);
    }

    /** Loads a bundled asset as the body, with the same fallback chain as loadCachedModel. */
    public final void loadBundledModel(int generation, String asset, String source, String fallback) {
        if (released || generation != loadGeneration) {
            return;
        }
        FilamentInstance model = null;
        try {
            model = ModelLoader.c(sceneView.getModelLoader(), assets.getAssetFilePathByName(asset));
        } catch (Exception e) {
            Log.w("KidsPet", "asset load failed " + asset + ": " + e);
        }
        attachOrFallBack(generation, model, source, fallback);
    }

    /** Attaches a loaded model; without one, loads the fallback asset, else reports the failure. */
    public final void attachOrFallBack(int generation, FilamentInstance model, String source, String fallback) {
        if (model != null) {
            attachModel(model, source);
        } else if (fallback != null) {
            loadBundledModel(generation, fallback, "fallback", null);
        } else {
            reportLoadFailure(source);
        }
    }

    /** A loaded model as the body, within its bounding box; its node named "paw" is the paw. */
    public final void attachModel(FilamentInstance instance, String source) {
        ModelNode model = new ModelNode(instance);
        Vector3 center = model.getBoundingCenter();
        Vector3 half = model.getHalfExtents();
        SceneNode node = new SceneNode(sceneView.getEngine());
        node.addChildNode(model);
        attachBody(new BoundedNode(node, center.minus(half), center.plus(half)), source, instance.getAsset().getFirstEntityByName("paw"));
    }

    /**
     * Puts body under modelNode in place of the previous one, fitted to the pet's size, takes
     * paw's local transform as the paw's base (no paw when 0) and sends "model" loaded.
     */
    public final void attachBody(BoundedNode body, String source, int paw) {
        if (this.body != null) {
            destroyNodeTree(this.body.node);
        }
        this.body = body;
        modelNode.addChildNode(body.node);
        fitBody();
        TransformManager tm = sceneView.getEngine().getTransformManager();
        pawEntity = paw;
        pawTransform = paw != 0 ? tm.getTransform(tm.getInstance(paw), new float[16]) : null;
        cameraOffset = null;
        modelEpoch++;
        HashMap map = new HashMap();
        map.put("state", "loaded");
        map.put("source", source);
        sendEvent("model", map);
    }

    public final void reportLoadFailure(String source) {
        HashMap map = new HashMap();
        map.put("state", "failed");
        map.put("source", source);
        sendEvent("model", map);
    }

    // ---- lifecycle

    /** The host's lifecycle state, handed on by SwitchingObserver: below RESUMED pauses the tick. */
    public final void applyLifecycleState(Lifecycle.State state) {
        if (released) {
            return;
        }
        lifecycleRegistry.markState(state);
        paused = !state.isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Frees the pet game once (ArRenderer kind 0, when the scene view leaves the window or the
     * view is disposed): the care system's meshes and particles, the renderer's sprites and
     * particles, and the view's material instances.
     */
    public final void releaseResources() {
        if (released) {
            return;
        }
        released = true;
        try {
            careSystem.released = true;
            careSystem.clearAll();
        } catch (Exception e) {
            Log.w("KidsPet", "care release: " + e);
        }
        try {
            petRenderer.dispose();
        } catch (Exception e) {
            Log.w("KidsPet", "renderer release: " + e);
        }
        for (Object instance : materialInstances) {
            try {
                sceneView.getMaterialLoader().destroy((MaterialInstance) instance);
            } catch (Exception e) {
                Log.w("KidsPet", "material release: " + e);
            }
        }
        materialInstances.clear();
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        if (hostLifecycle != null) {
            hostLifecycle.removeObserver(hostObserver);
        }
        channel.setMethodCallHandler(null);
        sceneView.setOnFrame(null);
        releaseResources();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        mainHandler.removeCallbacksAndMessages(null);
        if (downloadThread != null) {
            downloadThread.quitSafely();
        }
        sceneView.destroy();
    }
}

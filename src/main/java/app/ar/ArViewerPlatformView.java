/*
 * Flutter platform view that shows one loaded model on a lit stage. The constructor builds
 * everything: a FrameLayout holding a LifecycleSurfaceView, the node chain sceneRoot → orbitNode →
 * modelNode, a ground ImageNode, the camera, the lights, a skybox in the background colour, a
 * method channel named from the view id and a per-frame callback. Model loads go through
 * loadModelFromAssets or loadModelFromFile. A failed load tries pendingSource once as "fallback",
 * a success goes to showModel, and sendEvent reports each outcome. Teardown runs through a() and
 * release(), whose destroyed and released flags make it happen once and silence later events.
 */
package app.ar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import io.github.sceneview.node.LightNode;
import io.github.sceneview.loaders.ModelLoader;
import math3d.Vector3;
import io.github.sceneview.node.ImageNode;
import io.github.sceneview.node.ModelNode;
import scene.SceneNode;
import app.camera.LambdaDispatcher;
import app.camera.TaskRunner;
import io.flutter.plugin.common.MethodChannel;
import app.camera.util.ErrorLogger;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets;
import io.flutter.plugin.common.BinaryMessenger;
import tuples.Pair2;
import kotlin.collections.CollectionsKt;
import collections.MapUtils;

import com.google.android.filament.IndirectLight;
import com.google.android.filament.Skybox;
import com.google.android.filament.gltfio.FilamentInstance;

import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ArViewerPlatformView implements PlatformView, LifecycleOwner {
    public final Context context;
    public final FlutterAssets assets;
    public final LifecycleRegistry lifecycleRegistry;
    public final MethodChannel channel;
    public final Handler mainHandler;
    public final FrameLayout container;
    public final LifecycleSurfaceView arView;
    public final SceneNode sceneRoot;
    public final SceneNode orbitNode;
    public final SceneNode modelNode;
    public final ImageNode groundPlane;
    /**
     * Once true, sendEvent drops every event.
     */
    public boolean destroyed;
    /**
     * Guards release so the node tree is detached and destroyed only once.
     */
    public boolean released;
    public boolean modelLoaded;
    /**
     * Asset name tried after a failed load; it is cleared before use, so the fallback is tried at
     * most once.
     */
    public String pendingSource;
    /**
     * Wrapper node of the current model, or null before the first successful load.
     */
    public SceneNode modelRoot;
    public HandlerThread downloadThread;
    public float elapsed;
    public float rotationX;
    public float rotationY;
    public float scaleX;
    public float scaleY;
    public float targetScale;
    public long lastFrameNanos;

    public ArViewerPlatformView(Context context, int viewId, Map map, BinaryMessenger messenger, FlutterAssets assets) {
        f6.i_2.e("context", context);
        f6.i_2.e("messenger", messenger);
        f6.i_2.e("assets", assets);
        this.context = context;
        this.assets = assets;
        this.lifecycleRegistry = new LifecycleRegistry(this);
        this.channel = new MethodChannel(messenger, "kids_ar/viewer_" + viewId);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.container = new FrameLayout(context);
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        // A missing or non-numeric "background" falls back to the built-in default colour.
        Object background = map.get("background");
        Number number;
        if (background instanceof Number) {
            number = (Number) background;
        } else {
            number = null;
        }
        // force the colour opaque
        int backgroundColor = (number != null ? number.intValue() : 15659519) | -16777216;
        LifecycleSurfaceView lifecycleSurfaceView = new LifecycleSurfaceView(context, this.lifecycleRegistry, 2031614);
        lifecycleSurfaceView.disposeHandle = new TaskRunner(2, this);
        this.arView = lifecycleSurfaceView;
        this.container.setBackgroundColor(backgroundColor);
        // -1 is MATCH_PARENT for both sizes, so the surface fills the container.
        this.container.addView(this.arView, new FrameLayout.LayoutParams(-1, -1));
        this.sceneRoot = new SceneNode(this.arView.getEngine());
        this.orbitNode = new SceneNode(this.arView.getEngine());
        this.modelNode = new SceneNode(this.arView.getEngine());
        // sceneRoot holds the whole tree, so release can detach and destroy everything from this
        // one node; models are attached under modelNode.
        this.arView.addChildNode(this.sceneRoot);
        this.sceneRoot.addChild(this.orbitNode);
        this.orbitNode.addChild(this.modelNode);
        // The skybox gets the same colour as the container, with each channel converted from sRGB
        // to linear by srgbToLinear and alpha set to 1.
        Skybox skyboxBuild = new Skybox.Builder().color(srgbToLinear(Color.red(backgroundColor)), srgbToLinear(Color.green(backgroundColor)), srgbToLinear(Color.blue(backgroundColor)), 1.0f).build(this.arView.getEngine());
        this.arView.setSkybox(skyboxBuild);
        // The camera sits above and in front of the origin and aims at height 0.5, the middle of a
        // model that showModel scales to unit height with its base at y=0.
        this.arView.getCameraNode().setPosition(new Vector3(0.0f, 0.78f, 2.55f));
        SceneNode.lookAt(this.arView.getCameraNode(), new Vector3(0.0f, 0.5f, 0.0f));
        this.arView.getCameraNode().setFieldOfView(40.0d);
        LightNode mainLightNode = this.arView.getMainLightNode();
        if (mainLightNode != null) {
            mainLightNode.setIntensity(70000.0f);
        }
        IndirectLight indirectLight = this.arView.getIndirectLight();
        if (indirectLight != null) {
            indirectLight.setIntensity(24000.0f);
        }
        ImageNode imageNode = new ImageNode(this.arView.getMaterialLoader(), DotConfig.create(), new Vector3(1.0f, 0.0f, 1.0f), null, null, 1016);
        imageNode.setScale(new Vector3(0.9f, 1.0f, 0.9f));
        // The ground plane lies just above y=0, where showModel puts the model's base, scaled to
        // 0.9 in x and z.
        imageNode.setPosition(new Vector3(0.0f, 0.002f, 0.0f));
        this.sceneRoot.addChild(imageNode);
        this.groundPlane = imageNode;
        this.channel.setMethodCallHandler(new ArGameCallRouter(1, this));
        this.arView.setOnFrame(new LambdaDispatcher(4, this));
        // The lifecycle goes straight to RESUMED once setup is complete; a() later moves it to
        // DESTROYED.
        this.lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    /**
     * Destroys a node and its descendants depth-first, children before parents. A ModelNode is
     * destroyed as a single node, without visiting its children. The children are copied to a list
     * before the walk, and a failure in one destroy is reported without stopping the others.
     */
    public static void destroyTree(SceneNode sceneNode) {
        if (!(sceneNode instanceof ModelNode)) {
            Iterator it = CollectionsKt.toList((Iterable) sceneNode.children).iterator();
            while (it.hasNext()) {
                destroyTree((SceneNode) it.next());
            }
        }
        try {
            sceneNode.destroy();
        } catch (Throwable th) {
            ErrorLogger.report(th);
        }
    }

    /**
     * Applies the sRGB transfer curve to turn a 0–255 channel into linear 0–1, with a straight
     * segment at or below 0.04045 and power 2.4 above it. Examples: 10 gives 0.0392/12.92 =
     * 0.0030, 128 gives about 0.216, and 255 gives 1.0.
     */
    public static float srgbToLinear(int channel) {
        float value = channel / 255.0f;
        if (value <= 0.04045f) {
            return value / 12.92f;
        }
        return (float) Math.pow((value + 0.055f) / 1.055f, 2.4d);
    }

    /**
     * Disposal entry point, which runs until the lifecycle is DESTROYED, even after a release. It
     * stops method calls, quits the worker thread, releases the scene and moves the lifecycle to
     * DESTROYED, reporting rather than throwing any error from that last step.
     */
    @Override
    public final void dispose() {
        if (this.lifecycleRegistry.getCurrentState() != Lifecycle.State.DESTROYED) {
            this.destroyed = true;
            this.channel.setMethodCallHandler(null);
            HandlerThread handlerThread = this.downloadThread;
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
            release();
            try {
                this.lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
            } catch (Throwable th) {
                ErrorLogger.report(th);
            }
        }
    }

    /**
     * Replaces the shown model. The previous wrapper is detached and destroyed first, then the new
     * ModelNode goes inside a fresh wrapper node.
     */
    public final void showModel(FilamentInstance filamentInstance, String source) {
        SceneNode previous = this.modelRoot;
        if (previous != null) {
            this.modelNode.removeChild(previous);
            destroyTree(previous);
        }
        ModelNode loadedNode = new ModelNode(filamentInstance);
        Vector3 center = loadedNode.getCenter();
        float halfHeight = loadedNode.getHalfExtent().y;
        float height = Math.max(2 * halfHeight, 0.001f);
        // The 0.001 floor keeps the scale finite for a flat model, capping it at 1000. Example:
        // centre (0.1,0.4,0) with half height 2 gives height 4 and scale 0.25, so the wrapper
        // moves to (-0.025, 0.4, 0) and lifts the scaled base from -0.4 to 0.
        float scale = 1.0f / height;
        SceneNode wrapper = new SceneNode(this.arView.getEngine());
        wrapper.addChild(loadedNode);
        wrapper.setScale(new Vector3(scale, scale, scale));
        // scale to unit height, centre horizontally and put the bottom at the origin
        wrapper.setPosition(new Vector3((-center.x) * scale, -(center.y - halfHeight) * scale, (-center.z) * scale));
        this.modelNode.addChild(wrapper);
        this.modelRoot = wrapper;
        this.modelLoaded = true;
        // elapsed restarts at 0 for each newly shown model.
        this.elapsed = 0.0f;
        // Reports success with the source label the load was started with.
        sendEvent(MapUtils.mapOf(new Pair2("ok", Boolean.TRUE), new Pair2("source", source)));
    }

    @Override // androidx.lifecycle.t_2
    public final Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    @Override
    public final View getView() {
        return this.container;
    }

    /**
     * Loads the named asset through the path resolver, and any Exception while resolving or
     * loading counts as failure. A failure on a "fallback" attempt reports ok false; any other
     * failure hands over to loadPendingFallback. Example: an "asset" load fails with pendingSource
     * "b", so "b" loads as "fallback"; if that fails too, the event carries ok false and source
     * "fallback".
     */
    public final void loadModelFromAssets(String assetName, String source) {
        FilamentInstance instance;
        try {
            ModelLoader modelLoader = this.arView.getModelLoader();
            String path = this.assets.getAssetFilePathByName(assetName);
            f6.i_2.d("getAssetFilePathByName(...)", path);
            instance = ModelLoader.loadInstanceFromAsset(modelLoader, path);
        } catch (Exception unused) {
            instance = null;
        }
        if (instance == null) {
            if (source.equals("fallback")) {
                sendEvent(MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("source", source)));
                return;
            } else {
                loadPendingFallback();
                return;
            }
        }
        showModel(instance, source);
    }

    /**
     * Tries the pending asset once, clearing it first so a failing fallback cannot start another.
     * With nothing pending, it reports ok false with source "none".
     */
    public final void loadPendingFallback() {
        String fallback = this.pendingSource;
        if (fallback == null) {
            sendEvent(MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("source", "none")));
        } else {
            this.pendingSource = null;
            loadModelFromAssets(fallback, "fallback");
        }
    }

    /**
     * Follows the same fallback rules as loadModelFromAssets, but for a model file on disk.
     */
    public final void loadModelFromFile(File file, String source) {
        FilamentInstance instance;
        try {
            instance = ModelLoader.loadInstanceFromFile(this.arView.getModelLoader(), file);
        } catch (Exception unused) {
            instance = null;
        }
        if (instance == null) {
            // a downloaded or cached file that fails to load is discarded
            if (source.equals("cache") || source.equals("net")) {
                // The result of delete is ignored; it does not change the reported outcome.
                file.delete();
            }
            if (source.equals("fallback")) {
                sendEvent(MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("source", source)));
                return;
            } else {
                loadPendingFallback();
                return;
            }
        }
        showModel(instance, source);
    }

    /**
     * Idempotent teardown. It marks the view released and destroyed, so sendEvent stops, then
     * drops the frame callback, detaches sceneRoot and destroys the whole tree. A failure to
     * detach is reported, and the tree is still destroyed.
     */
    public final void release() {
        SceneNode sceneNode = this.sceneRoot;
        if (this.released) {
            return;
        }
        this.released = true;
        this.destroyed = true;
        this.arView.setOnFrame(null);
        try {
            this.arView.removeChildNode(sceneNode);
        } catch (Throwable th) {
            ErrorLogger.report(th);
        }
        destroyTree(sceneNode);
    }

    public final void sendEvent(Map map) {
        if (this.destroyed) {
            return;
        }
        // Copies the map so "type" can be added without writing into the caller's map; the message
        // goes to method "event" with no reply handler.
        HashMap event = new HashMap(map);
        event.put("type", "model");
        this.channel.invokeMethod("event", event, null);
    }
}

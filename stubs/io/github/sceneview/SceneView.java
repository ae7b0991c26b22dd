// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): SceneView, the Android view that holds a 3D scene and runs its frame loop.
package io.github.sceneview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.lifecycle.Lifecycle;

import com.google.android.filament.Engine;
import com.google.android.filament.IndirectLight;
import com.google.android.filament.LightManager;
import com.google.android.filament.Skybox;
import com.google.android.filament.View;
import com.google.android.filament.Viewport;

import math3d.Vector3;
import dev.romainguy.kotlin.math.Float4;

import io.github.sceneview.environment.Environment;
import io.github.sceneview.loaders.MaterialLoader;
import io.github.sceneview.loaders.ModelLoader;
import io.github.sceneview.node.CameraNode;
import io.github.sceneview.node.LightNode;
import scene.SceneNode;
import io.github.sceneview.utils.ViewKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A SurfaceView on which nothing is drawn. It owns a Filament engine and view, a model and a
 * material loader, a camera node, a main (directional) light, an indirect light and an optional
 * skybox, and the top-level child nodes of its scene. While it is attached to a window and its
 * lifecycle (if any) is at least RESUMED, it calls {@link #onFrame(long)} on every Choreographer
 * frame (see FRAME_REPOST_DELAY_MS), which hands the frame time in nanoseconds to the onFrame callback. The view's viewport
 * and the camera's aspect follow the view's size.
 *
 * <p>a(SceneNode) is the obfuscated callers' name for addChildNode.
 */
public class SceneView extends SurfaceView {
    /** The main light's default colour (linear RGBA, a warm white). */
    public static final Float4 defaultColor = new Float4(0.98f, 0.92f, 0.89f, 1f);
    public static final float DEFAULT_MAIN_LIGHT_INTENSITY = 100_000f;
    public static final float DEFAULT_INDIRECT_LIGHT_INTENSITY = 30_000f;
    /**
     * Each frame asks for the next one this many milliseconds later. A device then still draws at
     * (about) its display rate, and a test clock that moves forward on every vsync request (as
     * Robolectric's unpaused Choreographer does) cannot be kept busy forever by the frame loop.
     */
    static final long FRAME_REPOST_DELAY_MS = 1;

    private final Lifecycle lifecycle;
    private final Engine engine;
    private final View view;
    private final ModelLoader modelLoader;
    private final MaterialLoader materialLoader;
    private final CameraNode cameraNode;
    private LightNode mainLightNode;
    private IndirectLight indirectLight;
    private Skybox skybox;
    private final List<SceneNode> childNodes = new ArrayList<>();
    private e6.l_2 onFrame;
    private boolean frontFaceWindingInverted;
    private boolean attached;
    private boolean destroyed;
    private final Choreographer.FrameCallback frameCallback = this::doFrame;

    /** The surface the renderer draws into; a real SurfaceView gets one from the window system. */
    private final Surface surface = new Surface(new SurfaceTexture(0));
    private SurfaceHolder surfaceHolder;

    @Override
    public SurfaceHolder getHolder() {
        SurfaceHolder base = super.getHolder();
        if (surfaceHolder == null) {
            surfaceHolder = (SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                    new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(base, args));
        }
        return surfaceHolder;
    }

    public SceneView(Context context) {
        this(context, (Lifecycle) null, 0);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lifecycle = null;
        this.engine = Engine.create();
        this.view = engine.createView();
        this.modelLoader = new ModelLoader(engine, context);
        this.materialLoader = new MaterialLoader(engine, context);
        this.cameraNode = new CameraNode(engine);
        setUp();
    }

    /**
     * A scene view following {@code lifecycle} (null: always running while attached). The int is
     * Kotlin's default-argument mask as the callers pass it; the callers' masks mark only parameters
     * that this stand-in does not take, so nothing is read from it.
     */
    public SceneView(Context context, Lifecycle lifecycle, int defaults) {
        super(context);
        this.lifecycle = lifecycle;
        this.engine = Engine.create();
        this.view = engine.createView();
        this.modelLoader = new ModelLoader(engine, context);
        this.materialLoader = new MaterialLoader(engine, context);
        this.cameraNode = new CameraNode(engine);
        setUp();
    }

    private void setUp() {
        ViewKt.setCamera(view, cameraNode);
        this.mainLightNode = new LightNode(engine, LightManager.Type.DIRECTIONAL, builder -> {
            LightManager.Builder b = (LightManager.Builder) builder;
            b.color(defaultColor.r, defaultColor.g, defaultColor.b);
            b.intensity(DEFAULT_MAIN_LIGHT_INTENSITY);
            b.direction(0f, -1f, 0f);
            b.castShadows(true);
            return kotlin.Unit.INSTANCE;
        });
        this.indirectLight = new IndirectLight.Builder().intensity(DEFAULT_INDIRECT_LIGHT_INTENSITY).build(engine);
        this.cameraNode.setPosition(new Vector3(0f, 0f, 1f));
    }

    // ---- what the scene is made of

    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    public Engine getEngine() {
        return engine;
    }

    /** The Filament view (its viewport is the view's size). */
    public View getView() {
        return view;
    }

    public ModelLoader getModelLoader() {
        return modelLoader;
    }

    public MaterialLoader getMaterialLoader() {
        return materialLoader;
    }

    public CameraNode getCameraNode() {
        return cameraNode;
    }

    public LightNode getMainLightNode() {
        return mainLightNode;
    }

    public void setMainLightNode(LightNode mainLightNode) {
        this.mainLightNode = mainLightNode;
    }

    public IndirectLight getIndirectLight() {
        return indirectLight;
    }

    public void setIndirectLight(IndirectLight indirectLight) {
        this.indirectLight = indirectLight;
    }

    public Skybox getSkybox() {
        return skybox;
    }

    /** The background; null shows what is behind the view (the camera feed in AR). */
    public void setSkybox(Skybox skybox) {
        this.skybox = skybox;
    }

    public Environment getEnvironment() {
        return new Environment(indirectLight, skybox);
    }

    public void setEnvironment(Environment environment) {
        this.indirectLight = environment != null ? environment.getIndirectLight() : null;
        this.skybox = environment != null ? environment.getSkybox() : null;
    }

    public boolean isFrontFaceWindingInverted() {
        return frontFaceWindingInverted;
    }

    public void setFrontFaceWindingInverted(boolean inverted) {
        this.frontFaceWindingInverted = inverted;
    }

    // ---- child nodes

    /** The top-level nodes, in the order they were added (read-only). */
    public List<SceneNode> getChildNodes() {
        return Collections.unmodifiableList(childNodes);
    }

    /** Adds a top-level node, detaching it from any parent node or other scene first. */
    public void addChildNode(SceneNode node) {
        if (node == null || childNodes.contains(node)) {
            return;
        }
        node.setParent(null);
        SceneView other = node.getSceneView();
        if (other != null && other != this) {
            other.removeChildNode(node);
        }
        childNodes.add(node);
        node.setSceneView(this);
    }

    public void a(SceneNode node) {
        addChildNode(node);
    }

    public void removeChildNode(SceneNode node) {
        if (node != null && childNodes.remove(node)) {
            node.setSceneView(null);
        }
    }

    // ---- frames

    public e6.l_2 getOnFrame() {
        return onFrame;
    }

    /** The callback called on each frame with the frame time in nanoseconds (a Long); null for none. */
    public void setOnFrame(e6.l_2 onFrame) {
        this.onFrame = onFrame;
    }

    /** One frame: hands the frame time to the onFrame callback. */
    protected void onFrame(long frameTimeNanos) {
        e6.l_2 callback = onFrame;
        if (callback != null) {
            callback.a(frameTimeNanos);
        }
    }

    private boolean isRunning() {
        return lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    private void doFrame(long frameTimeNanos) {
        if (!attached || destroyed) {
            return;
        }
        Choreographer.getInstance().postFrameCallbackDelayed(frameCallback, FRAME_REPOST_DELAY_MS);
        if (isRunning()) {
            onFrame(frameTimeNanos);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached && !destroyed) {
            attached = true;
            Choreographer.getInstance().postFrameCallbackDelayed(frameCallback, FRAME_REPOST_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        view.setViewport(new Viewport(0, 0, w, h));
        cameraNode.setViewportSize(w, h);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Stops the frames, destroys the top-level nodes, the loaders' instances and the engine. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        for (SceneNode node : new ArrayList<>(childNodes)) {
            node.destroy();
        }
        childNodes.clear();
        materialLoader.destroy();
        engine.destroy();
    }
}

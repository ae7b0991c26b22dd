// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ARSceneView, the SceneView that runs an ARCore session and shows its camera.
package io.github.sceneview.ar;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.google.ar.core.Camera;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;

import math3d.Vector3;
import dev.romainguy.kotlin.math.Mat4;

import io.github.sceneview.SceneView;
import io.github.sceneview.ar.arcore.ARSession;
import io.github.sceneview.ar.camera.ARCameraStream;
import io.github.sceneview.ar.scene.PlaneRenderer;

/**
 * The session is the ARCore stand-in's (a device that tracks no planes). It is made on the first
 * frame the view runs (attached, lifecycle at least RESUMED): a Config for it goes through the
 * sessionConfiguration callback (session, config) and then to session.configure, and
 * onSessionCreated gets the session. On every frame before the onFrame callback, the session is
 * updated, the new Frame handed to {@link #updateFrame(ARSession, Frame)}, which puts the camera
 * node at the device camera's pose with its projection and calls onTrackingFailureChanged with
 * the camera's TrackingFailureReason (NONE while tracking, BAD_STATE otherwise; the ARCore
 * stand-in reports no finer reason) whenever it changes, the first frame included.
 *
 * <p>The field r0 is the obfuscated callers' name for the sessionConfiguration callback.
 */
public class ARSceneView extends SceneView {
    /** The sessionConfiguration callback (session, config), or null. */
    public final e6.p r0;
    private final e6.l_2 onSessionCreated;
    private final e6.l_2 onTrackingFailureChanged;
    private final ARCameraStream cameraStream;
    private final PlaneRenderer planeRenderer = new PlaneRenderer();
    private ARSession session;
    private Frame frame;
    private TrackingFailureReason trackingFailureReason;

    public ARSceneView(Context context) {
        this(context, null, null, null, null, 0);
    }

    /**
     * The int is Kotlin's default-argument mask as the callers pass it; the callers' masks mark only
     * parameters that this stand-in does not take, so nothing is read from it.
     * Each callback may be null.
     */
    public ARSceneView(Context context, Lifecycle lifecycle, e6.p sessionConfiguration, e6.l_2 onSessionCreated,
                       e6.l_2 onTrackingFailureChanged, int defaults) {
        super(context, lifecycle, defaults);
        this.r0 = sessionConfiguration;
        this.onSessionCreated = onSessionCreated;
        this.onTrackingFailureChanged = onTrackingFailureChanged;
        this.cameraStream = new ARCameraStream(getEngine());
        setSkybox(null);
    }

    public e6.p getSessionConfiguration() {
        return r0;
    }

    /** The session, or null before the first running frame. */
    public ARSession getSession() {
        return session;
    }

    /** The latest frame, or null before the first. */
    public Frame getFrame() {
        return frame;
    }

    public ARCameraStream getCameraStream() {
        return cameraStream;
    }

    public PlaneRenderer getPlaneRenderer() {
        return planeRenderer;
    }

    public TrackingFailureReason getTrackingFailureReason() {
        return trackingFailureReason;
    }

    private void createSession() {
        ARSession created = new ARSession(getContext());
        Config config = new Config(created);
        if (r0 != null) {
            r0.invoke(created, config);
        }
        created.configure(config);
        created.resume();
        session = created;
        if (onSessionCreated != null) {
            onSessionCreated.a(created);
        }
    }

    @Override
    protected void onFrame(long frameTimeNanos) {
        if (session == null) {
            createSession();
        }
        Frame next = session.update();
        frame = next;
        updateFrame(session, next);
        super.onFrame(frameTimeNanos);
    }

    /** Follows the device camera with the camera node and reports tracking failure changes. */
    public void updateFrame(ARSession session, Frame frame) {
        Camera camera = frame.getCamera();
        Pose pose = camera.getDisplayOrientedPose();
        float[] x = pose.getXAxis();
        float[] y = pose.getYAxis();
        float[] z = pose.getZAxis();
        Mat4 world = new Mat4(new Vector3(x[0], x[1], x[2]), new Vector3(y[0], y[1], y[2]), new Vector3(z[0], z[1], z[2]),
                new Vector3(pose.tx(), pose.ty(), pose.tz()));
        getCameraNode().setTransform(world);
        float[] projection = new float[16];
        camera.getProjectionMatrix(projection, 0, getCameraNode().getNear(), getCameraNode().getFar());
        getCameraNode().setProjectionTransform(Mat4.fromColumnMajor(projection, 0));
        TrackingFailureReason reason = camera.getTrackingState() == TrackingState.TRACKING
                ? TrackingFailureReason.NONE : TrackingFailureReason.BAD_STATE;
        if (reason != trackingFailureReason) {
            trackingFailureReason = reason;
            if (onTrackingFailureChanged != null) {
                onTrackingFailureChanged.a(reason);
            }
        }
    }

    @Override
    public void destroy() {
        if (session != null) {
            session.pause();
        }
        cameraStream.destroy();
        super.destroy();
    }
}

/*
 * Runs one Camera2 camera for a preview SurfaceView and can also feed a second ImageReader stream
 * to a SensorFrameSource. tryStartPreview checks permission, camera info and surface size, then
 * posts a FrameRunnable to the private camera thread. updateCamera moves the device toward
 * sessionWanted by opening it, creating a session or closing both. createSession builds the
 * session over the preview surface and, when possible, the reader surface. Failures go through
 * reportError, which logs them and posts them to the main thread.
 */
package app.ar;

import app.camera.ControllerLambda;
import app.camera.SessionBuilder;
import app.camera.util.CameraSizeUtils;
import app.camera.util.CompareUtil;
import app.camera.util.DisplayRotation;
import app.camera.util.ErrorLogger;
import app.camera.util.ListUtils;
import app.collections.CapacityUtils;
import app.lazy.LazyValue;
import app.peers.DispatchTask;
import compat.PermissionUtils;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceView;

import java.util.List;
import java.util.WeakHashMap;

public final class CameraController {

    public final Context context;
    public final Handler mainHandler;
    public final e6.a_2 callbacks;
    public final CameraManager cameraManager;
    public final e6.p lifecycleCallbacks;
    public final SurfaceView surfaceView;
    public final PreviewLayout previewView;
    public final HandlerThread cameraThread;
    public final Handler cameraHandler;
    public final SurfaceCallback surfaceCallback;
    public final DeviceStateCallback deviceCallback;
    /**
     * Optional consumer of the second stream; when it is null, createSession uses only the preview
     * surface.
     */
    public volatile SensorFrameSource frameProcessor;
    /**
     * getCameraInfo reads through this lazy value, and callers treat a null result as "no back
     * camera".
     */
    public final LazyValue cameraInfoValue;
    /**
     * tryStartPreview acts only while cameraWanted and surfaceReady are true and released is false.
     */
    public volatile boolean cameraWanted;
    public volatile boolean surfaceReady;
    public volatile boolean released;
    /**
     * Chosen by chooseOutputSize; it sets the preview surface's fixed size and is also the size
     * requested for the reader stream.
     */
    public volatile Size previewSize;
    public int viewWidth;
    public int viewHeight;
    /**
     * Copies of viewWidth and viewHeight, taken each time createSession starts a session.
     */
    public int savedWidth;
    public int savedHeight;
    public CameraDevice cameraDevice;
    public Surface previewSurface;
    public CameraCaptureSession captureSession;
    /**
     * True from the openCamera call until the device callback resolves it; this blocks a second
     * open and stops the camera thread from quitting while an open is pending.
     */
    public boolean opening;
    /**
     * The state updateCamera works toward; error paths clear it so a failure is reported once and
     * not retried in a loop.
     */
    public boolean sessionWanted;
    /**
     * closeSession and createSession both advance this counter, and the value at creation is
     * handed to the session's state callback.
     */
    public int sessionGeneration;
    /**
     * Set before the session exists, so updateCamera does not start a second createSession while
     * one is pending.
     */
    public boolean capturing;
    /**
     * Once set, createSession stops attempting the reader stream and builds preview-only sessions.
     */
    public boolean secondStreamFailed;
    public boolean quitWhenIdle;

    /**
     * Weak keys, so a released Context does not keep its controller reachable; access is
     * synchronized on the map because WeakHashMap is not thread-safe.
     */
    public static final WeakHashMap<Context, CameraController> instances = new WeakHashMap<>();

    public CameraController(Context context, e6.a_2 callbacks, e6.p lifecycleCallbacks) {
        this.context = context;
        this.callbacks = callbacks;
        this.lifecycleCallbacks = lifecycleCallbacks;
        mainHandler = new Handler(Looper.getMainLooper());
        // The instanceof check leaves cameraManager null when the service is missing; updateCamera
        // then reports "no back camera".
        Object systemService = context.getSystemService("camera");
        cameraManager = systemService instanceof CameraManager ? (CameraManager) systemService : null;
        ControllerLambda loader = new ControllerLambda(1, this);
        cameraInfoValue = new LazyValue(loader);
        surfaceView = new SurfaceView(context);
        previewView = new PreviewLayout(this, context);
        // The thread must be started before getLooper can return a looper for cameraHandler.
        HandlerThread thread = new HandlerThread("kids_cam");
        thread.start();
        cameraThread = thread;
        cameraHandler = new Handler(cameraThread.getLooper());
        surfaceCallback = new SurfaceCallback(0, this);
        deviceCallback = new DeviceStateCallback(this);
        surfaceView.getHolder().addCallback(surfaceCallback);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Picks an initial size from the display, since the view has no measured size yet.
        chooseOutputSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        synchronized (instances) {
            instances.put(context, this);
        }
    }

    // Closes a device that went away; reports the failure if the camera was still wanted.
    public static final void handleDeviceError(CameraController controller, CameraDevice device, String reason, String message) {
        // A failure in close is only logged; the bookkeeping below must still run.
        try {
            device.close();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        // Only the current device or a pending open is handled; a stale device is just closed and
        // the state is left alone.
        boolean current = controller.cameraDevice == device;
        if (current || controller.opening) {
            if (current) {
                controller.cameraDevice = null;
                controller.closeSession();
            } else {
                controller.opening = false;
            }
            // The failure is reported only when the session and camera were both still wanted, so
            // an intended shutdown stays silent.
            if (controller.sessionWanted && controller.cameraWanted) {
                controller.reportError(reason, message);
            }
            controller.sessionWanted = false;
            // With sessionWanted cleared, this tears down the session and device and may quit the
            // thread.
            controller.updateCamera();
        }
    }

    public static final CaptureRequest buildRequest(CameraController controller, CameraDevice device, Surface surface, Surface second)
            throws CameraAccessException {
        Integer autoMode = Integer.valueOf(1);
        // Template 1 is CameraDevice.TEMPLATE_PREVIEW; both surfaces are targets, so each frame
        // goes to the preview and to the reader.
        CaptureRequest.Builder builder = device.createCaptureRequest(1);
        builder.addTarget(surface);
        if (second != null) {
            builder.addTarget(second);
        }
        // The value 1 is CONTROL_MODE_AUTO for the control mode and CONTROL_AE_MODE_ON for auto
        // exposure.
        builder.set(CaptureRequest.CONTROL_MODE, autoMode);
        builder.set(CaptureRequest.CONTROL_AE_MODE, autoMode);
        CameraInfo info = controller.getCameraInfo();
        if (info != null) {
            // The autofocus mode and the FPS range are set only when the camera info provides
            // them; otherwise the template defaults stay.
            Number afMode = info.afMode;
            if (afMode != null) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, afMode.intValue());
            }
        }
        CameraInfo info2 = controller.getCameraInfo();
        if (info2 != null && info2.fpsRange != null) {
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, info2.fpsRange);
        }
        CaptureRequest request = builder.build();
        return request;
    }

    // Maps a camera exception to the reported error reason.
    /** Whether the device has a back camera that Camera2 can open. */
    public static boolean isCameraAvailable(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) return false;
        try {
            for (String id : manager.getCameraIdList()) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) return true;
            }
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
        return false;
    }

    public static String errorReason(Exception e) {
        // A permission denial maps to "camera", which is the same reason used for a missing camera
        // permission.
        if (e instanceof SecurityException) {
            return "camera";
        }
        if (e instanceof CameraAccessException) {
            int code = ((CameraAccessException) e).getReason();
            // Reasons 1, 4 and 5 are CAMERA_DISABLED, CAMERA_IN_USE and MAX_CAMERAS_IN_USE; every
            // other failure becomes "cam_failed".
            if (code == 1 || code == 4 || code == 5) {
                return "camera_busy";
            }
        }
        return "cam_failed";
    }

    public final void closeSession() {
        // The counter moves even when no session exists, so a creation still in flight carries an
        // older number.
        sessionGeneration++;
        capturing = false;
        if (captureSession != null) {
            try {
                captureSession.close();
            } catch (Throwable th2) {
                ErrorLogger.log(th2);
            }
        }
        captureSession = null;
    }

    public final void createSession(final CameraDevice device) {
        // Without a preview surface this does nothing; updateCamera calls closeSession in that
        // case instead.
        final Surface surface = previewSurface;
        if (surface != null) {
            final int generation = ++sessionGeneration;
            capturing = true;
            savedWidth = viewWidth;
            savedHeight = viewHeight;
            Surface reader = null;
            SensorFrameSource flow = frameProcessor;
            // The reader is tried only when a frame processor exists and no earlier attempt
            // failed.
            if (flow != null && !secondStreamFailed) {
                try {
                    CameraCharacteristics chars = null;
                    CameraInfo info = getCameraInfo();
                    Size previewSize = this.previewSize;
                    CameraManager cm = cameraManager;
                    if (info != null && cm != null)
                        chars = cm.getCameraCharacteristics(info.cameraId);
                    // The reader size comes from selectSize, based on the camera characteristics
                    // and the preview size.
                    Size sz = (chars != null && previewSize != null)
                            ? CameraSizeUtils.selectSize(chars, previewSize.getWidth(), previewSize.getHeight())
                            : null;
                    if (chars != null && sz != null)
                        reader = flow.configureReader(chars, sz, cameraHandler);
                } catch (Exception e) {
                    Log.w("KidsAR", "cam flow open: " + e);
                }
                // When the reader cannot be set up, the frame processor is released and its stop
                // tracker stopped, and the session goes on with the preview surface only.
                if (reader == null) {
                    secondStreamFailed = true;
                    flow.logger.invoke("camflow failed: camera refused the second stream");
                    flow.release();
                    e6.a_2 tracker = flow.stopTracker;
                    if (tracker != null) tracker.b();
                }
            }

            List<Surface> targets = reader != null
                    ? ListUtils.asList(surface, reader)
                    : ListUtils.singletonList(surface);
            CameraCaptureSession.StateCallback callback = new SessionStateCallback(generation, this, device, surface, reader);
            try {
                // On API 28 and later the session is built from OutputConfiguration objects
                // through SessionBuilder; older APIs pass the surface list and cameraHandler
                // directly.
                if (Build.VERSION.SDK_INT >= 28) {
                    PostExecutor mapConfig = new PostExecutor(0, this);
                    java.util.ArrayList<OutputConfiguration> configs =
                            new java.util.ArrayList<>(CapacityUtils.capacityFor(targets, 10));
                    for (Surface t : targets) {
                        configs.add(new OutputConfiguration(t));
                    }
                    SessionBuilder.prepare();
                    device.createCaptureSession(SessionBuilder.build(configs, mapConfig, callback));
                } else {
                    device.createCaptureSession(targets, callback, cameraHandler);
                }
            } catch (Exception e) {
                // A failure with the reader attached is blamed on the second stream, which leads
                // to a preview-only retry, not an error report.
                if (reader != null) {
                    String msg2 = e.getMessage();
                    handleSecondStreamRefused(
                            device, msg2 != null ? msg2 : e.getClass().getSimpleName());
                    return;
                }
                String reason = errorReason(e);
                String msg2 = e.getMessage();
                reportSessionError(reason, msg2 != null ? msg2 : e.getClass().getSimpleName());
            }
        }
    }

    // Picks a landscape output size near the view's aspect ratio, capped at 1920x1080.
    public final void chooseOutputSize(int requestedWidth, int requestedHeight) {
        CameraInfo cameraInfo = getCameraInfo();
        // Without camera info previewSize stays unset, and tryStartPreview then returns before
        // starting.
        if (cameraInfo == null) return;
        Iterable<Size> sizes = cameraInfo.outputSizes;
        java.util.ArrayList<Size> landscape = new java.util.ArrayList<>();
        for (Size s : sizes) {
            if (s.getWidth() >= s.getHeight()) landscape.add(s);
        }
        // When no landscape sizes exist, the full list is kept.
        if (!landscape.isEmpty()) sizes = landscape;
        // The ratio is always long side over short side; a 1080x2340 view gives 2340/1080 ≈ 2.17,
        // and a zero dimension falls back to 16/9.
        float target = (requestedWidth > 0 && requestedHeight > 0)
                ? (float) Math.max(requestedWidth, requestedHeight) / Math.min(requestedWidth, requestedHeight)
                : 16f / 9f;
        java.util.ArrayList<Size> cap = new java.util.ArrayList<>();
        for (Size s : sizes) {
            if (Math.max(s.getWidth(), s.getHeight()) <= 1920
                    && Math.min(s.getWidth(), s.getHeight()) <= 1080) cap.add(s);
        }
        Size chosen;
        // When no size fits within 1920x1080, the smallest area wins, whatever its ratio.
        if (cap.isEmpty()) {
            Size smallest = null;
            for (Size s : sizes) {
                if (smallest == null || (long) s.getWidth() * s.getHeight()
                        < (long) smallest.getWidth() * smallest.getHeight()) smallest = s;
            }
            chosen = smallest;
        } else {
            PreviewSizeComparator comparator = new PreviewSizeComparator(target);
            Size best = null;
            for (Size s : cap) {
                if (best == null) {
                    best = s;
                    continue;
                }
                int compare = comparator.compare(best, s);
                if (compare == 0) {
                    // equal ratio score: prefer the larger area
                    compare = CompareUtil.compareValues(
                            (long) s.getWidth() * s.getHeight(), (long) best.getWidth() * best.getHeight());
                }
                // A positive result replaces best with s; on a ratio tie, compareValues(area of s,
                // area of best) is positive only when s is larger.
                if (compare > 0) best = s;
            }
            chosen = best;
        }
        // The holder and layout are updated only on a real change, which avoids needless resizes
        // and layout passes.
        if (chosen != null && !chosen.equals(previewSize)) {
            previewSize = chosen;
            surfaceView.getHolder().setFixedSize(chosen.getWidth(), chosen.getHeight());
            previewView.requestLayout();
        }
    }

    public final void reportError(String reason, String ex) {
            Log.w("KidsAR", "cam " + reason + ": " + ex);
            DispatchTask task = new DispatchTask(lifecycleCallbacks, reason, ex, 4);
            // Logging happens on the caller's thread, while the callback dispatch is posted to the
            // main thread.
            mainHandler.post(task);
    }

    public final void handleSecondStreamRefused(CameraDevice device, String error) {
        Log.w("KidsAR", "cam flow refused: " + error);
        secondStreamFailed = true;
        // secondStreamFailed is set before the retry, so the createSession call below builds a
        // preview-only session and cannot land here again.
        closeSession();
        SensorFrameSource flowSource = frameProcessor;
        if (flowSource != null) {
            flowSource.logger.invoke("camflow failed: camera refused the second stream");
            flowSource.release();
            e6.a_2 tracker = flowSource.stopTracker;
            if (tracker != null) {
                tracker.b();
            }
        }

        // The retry happens only if the device is still current, a session is still wanted and a
        // surface exists.
        if (cameraDevice == device && sessionWanted && previewSurface != null) {
            createSession(device);
        }
    }

    public final CameraInfo getCameraInfo() {
        LazyValue cameraInfoValue = this.cameraInfoValue;
        return (CameraInfo) cameraInfoValue.getValue();
    }

    public final void tryStartPreview(boolean force) {
        if (cameraWanted && surfaceReady && !released) {
            // A result other than 0 (PERMISSION_GRANTED) clears cameraWanted, so later calls do
            // not report the error again.
            if (PermissionUtils.checkPermission(context, "android.permission.CAMERA") != 0) {
                cameraWanted = false;
                reportError("camera", "no camera permission");
                return;
            }
            if (getCameraInfo() == null) {
                cameraWanted = false;
                reportError("cam_failed", "no back camera");
                return;
            }

            int viewW = previewView.getWidth();
            int viewH = previewView.getHeight();
            // The view's size is used when it is laid out; display metrics fill in for a zero
            // dimension.
            chooseOutputSize(
                    viewW > 0 ? viewW : context.getResources().getDisplayMetrics().widthPixels,
                    viewH > 0 ? viewH : context.getResources().getDisplayMetrics().heightPixels);

            Size previewSize = this.previewSize;
            if (previewSize == null) return;

            Rect surfaceFrame = surfaceView.getHolder().getSurfaceFrame();
            // wait until the surface has taken the chosen size
            if (!force
                    && (surfaceFrame.width() != previewSize.getWidth()
                            || surfaceFrame.height() != previewSize.getHeight())) {
                // Until the surface frame matches the chosen size, this retries every 400 ms; with
                // force set, it goes ahead using the current frame size.
                surfaceView.postDelayed(new CameraTask(this, 3), 400L);
                return;
            }
            Surface surface = surfaceView.getHolder().getSurface();
            int width = surfaceFrame.width();
            int height = surfaceFrame.height();
            // Opening happens on the camera thread, using the surface's actual frame size.
            cameraHandler.post(new SurfaceUpdateTask(this, surface, width, height));
        }
    }

    public final int computeDisplayRotation() {
        
        // Defaults to a 90 sensor orientation when there is no camera info.
        int deg2 = 90;
        CameraInfo deg = getCameraInfo();

        if (deg!= null)
            deg2 = deg.sensorOrientation;

        int base = deg2;
        // Adding 360 before the modulo keeps the result non-negative; for example, sensor 90 with
        // rotation 270 gives (90-270+360)%360 = 180.
        int result = (base - DisplayRotation.getRotation(context) + 360) % 360;
        return (result);
    }

    public final void reportSessionError(String reason, String message) {
        closeSession();
        // If the surface is gone or not ready, the error is not reported and sessionWanted is left
        // as it was.
        if (previewSurface != null && surfaceReady) {
            if (sessionWanted && cameraWanted) {
                reportError(reason, message);
            }
            sessionWanted = false;
            updateCamera();
        }
    }

    public final void updateCamera() {
        // Not wanted means the session and device are both closed; the thread quits only when no
        // open is pending, because openCamera delivers its callback on this thread.
        if (!sessionWanted) {
            closeSession();
            if (cameraDevice != null) {
                try {
                    cameraDevice.close();
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
            cameraDevice = null;
            if (quitWhenIdle && !opening) {
                cameraThread.quitSafely();
                return;
            }
            return;
        }
        if (cameraDevice == null) {
            // An open is already in flight; its device callback will call back into this flow.
            if (opening) {
                return;
            }
            CameraInfo cameraInfo = getCameraInfo();
            CameraManager manager = cameraManager;
            if (manager == null || cameraInfo == null) {
                sessionWanted = false;
                reportError("cam_failed", "no back camera");
                return;
            }
            // Set before openCamera so that calls made meanwhile return at the check above.
            opening = true;
            try {
                manager.openCamera(cameraInfo.cameraId, deviceCallback, cameraHandler);
                return;
            } catch (Exception e2) {
                opening = false;
                sessionWanted = false;
                String reason = errorReason(e2);

                String message = e2.getMessage();
                if (message == null) {
                    message = e2.getClass().getSimpleName();
                }

                reportError(reason, message);
                return;
            }
        }
        // With a device present, the session is made to match the surface: closed if there is no
        // surface, created if none exists or is pending.
        if (previewSurface == null) {
            closeSession();
        } else if (captureSession == null && !capturing) {
            createSession(cameraDevice);
        }
    }

}

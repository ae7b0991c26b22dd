/*
 * Performs one of two checks on an ArPlatformView when run, chosen by mode. Both only read the
 * view's flags and act when those flags call for it. Mode 0 brings the camera stream's material in
 * line with depthEnabled. Any other mode reports no_sensor when the surface is ready but the
 * rotation tracker has counted no samples. Repeated runs are harmless: mode 0 does nothing once
 * the material matches, and the watchdog only reports.
 */
package app.ar;

import com.google.android.filament.MaterialInstance;

import io.github.sceneview.ar.ARSceneView;
import io.github.sceneview.ar.camera.ARCameraStream;
import io.github.sceneview.material.MaterialInstanceKt;

/**
 * Runnable with mode-based dispatch.
 *
 * <ul>
 *   <li><b>Mode 0</b> — while the owner is not active, switches the AR
 *       camera stream between its depth and color materials to match
 *       {@code depthEnabled}, rebinding the stream texture and applying
 *       the material to every primitive.</li>
 *   <li><b>Sensor watchdog</b> (any other mode) — if the surface is ready
 *       but the rotation tracker has not delivered any samples, reports a
 *       {@code no_sensor} error.</li>
 * </ul>
 */
public final class CameraStreamUpdater implements Runnable {
    public final int mode;
    public final ArPlatformView owner;

    public CameraStreamUpdater(ArPlatformView arPlatformView, int i) {
        mode = i;
        this.owner = arPlatformView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    ArPlatformView arPlatformView = this.owner;
                    // Skipped entirely while the view is active. A missing session holder or
                    // camera stream also ends the run quietly.
                    if (!arPlatformView.disposed) {
                        ARSceneView arSessionHolder = arPlatformView.arSessionHolder;
                        if (arSessionHolder != null) {
                            ARCameraStream cameraStream = arSessionHolder.getCameraStream();
                            if (cameraStream != null) {
                                boolean depthEnabled = arPlatformView.depthEnabled;
                                // cameraStream.j records which material is applied. Acting only on
                                // a change makes repeated runs no-ops, and the field is updated
                                // before the swap.
                                if (cameraStream.j != depthEnabled) {
                                    cameraStream.j = depthEnabled;
                                    MaterialInstance materialInstance;
                                    if (depthEnabled) {
                                        // Material i is used when depth is enabled, h otherwise.
                                        // Both are taken as their default instances.
                                        materialInstance = cameraStream.i.getDefaultInstance();
                                    } else {
                                        materialInstance = cameraStream.h.getDefaultInstance();
                                    }
                                    f6.i_2.b(materialInstance);
                                    // Binds cameraStream.f to the chosen instance before it is
                                    // placed on any primitive.
                                    MaterialInstanceKt.a(materialInstance, cameraStream.f);
                                    // Every primitive of renderable cameraStream.a() is switched
                                    // through cameraStream.e(). A count of zero changes nothing.
                                    int primitiveCount = cameraStream.e().getPrimitiveCount(cameraStream.a());
                                    for (int i = 0; i < primitiveCount; i++) {
                                        cameraStream.e().setMaterialInstanceAt(cameraStream.a(), i, materialInstance);
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    ArPlatformView arPlatformView = this.owner;
                    // Pause clears isSurfaceReady, so a run after pause reports nothing.
                    if (arPlatformView.isSurfaceReady) {
                        RotationSensorTracker tracker = arPlatformView.orientationSensor;
                        // A missing tracker counts as zero samples. A single sample is enough to
                        // suppress the error.
                        if ((tracker != null ? tracker.sampleCount : 0) == 0) {
                            arPlatformView.reportError("no_sensor", "no orientation readings in 3 s");
                        }
                    }
                    return;
                }
        }
    }
}

/*
 * Manages the second camera stream. configureReader estimates the focal length in pixels, creates
 * a FlowProcessor and an ImageReader, and wires them through ImageFrameListener. Accelerometer
 * samples go into the same FlowProcessor's orientation, with the sensor and the reader sharing the
 * handler passed to configureReader. release tears everything down and clears frameListener, so
 * sensor events stop being used.
 */
package app.ar;

import app.camera.MultiLambda;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.util.SizeF;
import android.view.Surface;

import java.util.Arrays;

public final class SensorFrameSource implements SensorEventListener {
    public final MultiLambda logger;
    public final SensorManager sensorManager;
    /**
     * Set by configureReader; sensor events are delivered on this handler.
     */
    public Handler sensorHandler;
    public volatile FlowProcessor frameListener;
    public ImageReader imageReader;
    /**
     * When true, configureReader does not register the accelerometer.
     */
    public volatile boolean sensorsSuppressed;
    /**
     * Holds the registerListener result, so a failed registration can be tried again.
     */
    public boolean sensorRegistered;
    public boolean frameErrorLogged;
    public long lastLogTime;
    public volatile e6.a_2 frameTracker;
    public volatile e6.a_2 stopTracker;

    public SensorFrameSource(Context context, MultiLambda logger) {
        this.logger = logger;
        Object st = context.getSystemService("sensor");
        this.sensorManager = st instanceof SensorManager ? (SensorManager) st : null;
    }

    public final void setSensorEnabled(boolean enabled) {
        SensorManager m = sensorManager;
        // The call does nothing when the state already matches or there is no SensorManager.
        if (m == null || enabled == sensorRegistered) {
            return;
        }
        if (!enabled) {
            m.unregisterListener(this);
            sensorRegistered = false;
            return;
        }
        // Type 1 is TYPE_ACCELEROMETER; delay 1 is SENSOR_DELAY_GAME.
        Sensor accel = m.getDefaultSensor(1);
        if (accel != null) {
            sensorRegistered = m.registerListener(this, accel, 1, sensorHandler);
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent e) {
        if (e.sensor.getType() != 1) {
            return;
        }
        // Read once from the volatile field, so the same processor is used even if release runs
        // meanwhile.
        FlowProcessor lf = frameListener;
        if (lf == null) {
            return;
        }
        float x = e.values[0];
        float y = e.values[1];
        float z = e.values[2];
        long t = e.timestamp;
        synchronized (lf.orientation) {
            lf.orientation.update(x, y, z, t);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor s, int a) {}

    public final Surface configureReader(CameraCharacteristics characteristics, Size size, Handler handler) {
        ImageReader ir = imageReader;
        // The reader is reused only if the size and handler match and a listener is still
        // attached.
        if (ir != null
                && frameListener != null
                && ir.getWidth() == size.getWidth()
                && ir.getHeight() == size.getHeight()
                && sensorHandler == handler) {
            Surface surface = ir.getSurface();
            return surface;
        }
        release();
        sensorHandler = handler;
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int sensorOrient = orientation != null ? orientation : 90;

        int width = size.getWidth();
        int height = size.getHeight();
        // 33 degrees is half of the default 66 degree field of view.
        double halfWidthTan = Math.toRadians(33.0d);

        // Focal length in pixels; defaults to a 66 degree field of view.
        float fallbackFocal = (float) (((double) width) / 2.0d / Math.tan(halfWidthTan));
        float[] focals = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (focals != null) {
            Float focal = focals.length == 0 ? null : focals[0];
            if (focal != null) {
                float focalLength = focal;
                SizeF sizeF = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                if (sizeF != null) {
                    Size sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                    if (sensorSize != null) {
                        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                        double activeWidth = rect != null ? rect.width() : sensorSize.getWidth();
                        double activeHeight = rect != null ? rect.height() : sensorSize.getHeight();
                        // The guards rule out division by zero and negative sizes before any ratio
                        // is taken.
                        if (!(focalLength <= 0.0f) && !(sizeF.getWidth() <= 0.0f) && sensorSize.getWidth() > 0) {
                            if (!(activeWidth <= 0.0d) && !(activeHeight <= 0.0d) && height > 0) {
                                // Millimetres per sensor pixel; maxSide is the active area's
                                // longer side in millimetres.
                                float scaleFactor = sizeF.getWidth() / sensorSize.getWidth();
                                float maxSide = Math.max((float) (activeWidth * scaleFactor), (float) (scaleFactor * activeHeight));
                                if (!(maxSide <= 0.0f)) {
                                    double angle = 0.0d;
                                    if (focalLength > 0.0f) {
                                        // Field of view is 2·atan(maxSide/2/f); for example, 6.4
                                        // mm and 4 mm give about 77°, which is kept.
                                        angle = Math.toDegrees(Math.atan(maxSide / 2.0d / focalLength) * 2);
                                    }
                                    // implausible field of view: fall back to the default angle
                                    if (!(40.0d <= angle) || !(angle <= 90.0d)) {
                                        focalLength = (float) (maxSide / 2.0d / Math.tan(Math.toRadians(33.0d)));
                                    }
                                }
                                // If the output is narrower than the active area, its width covers
                                // only activeHeight·ratio pixels. Example: 4 mm at 0.0015 mm/px is
                                // 2667 px; a 1280x720 output on a 4000x3000 array gives
                                // 2667·1280/4000 ≈ 853 px.
                                double effectiveWidth = ((double) width) / height;
                                double width2 = activeWidth / activeHeight;
                                fallbackFocal = (float) (focalLength / scaleFactor * width
                                        / (!(effectiveWidth >= width2) ? activeHeight * effectiveWidth : activeWidth));
                            }
                        }
                    }
                }
            }
        }
        FlowProcessor tracker = new FlowProcessor(sensorOrient, fallbackFocal);
        frameListener = tracker;
        // Cleared so the new stream logs its own first frame error.
        frameErrorLogged = false;
        // Format 35 is YUV_420_888, with at most 3 images held at once.
        ImageReader newReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), 35, 3);
        newReader.setOnImageAvailableListener(new ImageFrameListener(tracker, this), handler);
        imageReader = newReader;
        // Used only in the log line below.
        boolean hasAccel = (this.sensorManager != null
                        ? this.sensorManager.getDefaultSensor(1)
                        : null)
                != null;

        if (!sensorsSuppressed) {
            setSensorEnabled(true);
        }

        int outputWidth = size.getWidth();
        int outputHeight = size.getHeight();
        String focalPx = String.format("%.0f", Arrays.copyOf(new Object[]{Float.valueOf(fallbackFocal)}, 1));
        logger.invoke("camflow open " + outputWidth + "x" + outputHeight + " orient=" + sensorOrient + " f=" + focalPx + "px accel=" + hasAccel);
        Surface surface = newReader.getSurface();
        return surface;
    }

    public final void release() {
        setSensorEnabled(false);
        ImageReader ir = imageReader;
        if (ir != null) {
            // The listener is detached before close, so no callback reaches a closed reader.
            ir.setOnImageAvailableListener(null, null);
            ir.close();
        }
        imageReader = null;
        // Cleared so the next configureReader builds a new reader and onSensorChanged stops
        // feeding samples.
        frameListener = null;
    }
}

/*
 * Produces a smoothed device orientation in lastQuat from one source chosen by SensorNameResolver:
 * camera flow ("flow") or Android sensors ("accel_mag", "game_rv", "rv"). startListening activates
 * that source. In flow mode the camera frame source fires SensorTriggerAction, which posts
 * SensorPollTask to the main handler to fill rotationMatrix; sensor modes fill it in
 * onSensorChanged. Both paths then call updateOrientation, which remaps for display rotation,
 * applies a yaw offset, converts the matrix to a quaternion and blends it with the previous one.
 * fallBackToSensor moves flow mode onto a sensor and restarts the tracker when it is active, and
 * stopListening undoes startListening.
 */
package app.ar;

import app.camera.MultiLambda;
import app.camera.util.DisplayRotation;
import app.math.Lerp;
import app.sensor.SensorNameResolver;
import f6.Intrinsics;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import dev.romainguy.kotlin.math.Quaternion;

import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RotationSensorTracker implements SensorEventListener {
    private static final String TAG = "KidsAR";
    /**
     * accelReady and magReady record whether the smoothed arrays already hold a first sample;
     * until then lowPassInto copies values instead of blending them.
     */
    public boolean accelReady;
    public boolean active;
    public final float[] accelSmoothed;
    /**
     * While this is false, the next updateOrientation recomputes yawOffset and drops lastQuat;
     * startListening sets it back to false.
     */
    public boolean headingInit;
    public final Context context;
    public final float[] magSmoothed;
    public final SensorManager sensorManager;
    /**
     * This is null until the first update after a heading reset, so that first result is stored
     * without blending.
     */
    public Quaternion lastQuat;
    public final SensorFrameSource cameraFlow;
    public final Handler handler;
    /**
     * True while a pollTask is queued on handler; the flag is shared with SensorTriggerAction and
     * SensorPollTask.
     */
    public final AtomicBoolean flowPending;
    public final SensorPollTask pollTask;
    /**
     * Yaw of the last corrected orientation. It survives restarts, and a new tracker starts it at
     * 0.
     */
    public float lastYaw;
    public float yawOffset;
    public final float[] rotVec4;
    public final float[] rotationMatrix;
    public final float[] remapMatrix;
    public final float[] rotVec3;
    public String sensorMode;

    /** The game channel reads sensorMode as sensorName. */
    public final String getSensorName() {
        return sensorMode;
    }
    public boolean magReady;
    public int displayRotation;
    /**
     * A value of -1 means the display rotation must be read on the next update.
     */
    public long lastUpdateMs;
    /**
     * Counts orientation updates since the last startListening.
     */
    public int sampleCount;

    public RotationSensorTracker(Context context) {
        Intrinsics.e("context", context);
        this.context = context;
        Object systemService = context.getSystemService("sensor");
        // sensorManager stays null when the service is not a SensorManager, and the sensor modes
        // then never become active.
        this.sensorManager = systemService instanceof SensorManager ? (SensorManager) systemService : null;
        this.sensorMode = SensorNameResolver.resolve(context, true);
        // cameraFlow exists only when the resolved mode is flow; without it, the flow path in
        // startListening goes straight to fallBackToSensor.
        this.cameraFlow = this.sensorMode.equals("flow") ? new SensorFrameSource(context, new MultiLambda(1)) : null;
        this.handler = new Handler(Looper.getMainLooper());
        this.flowPending = new AtomicBoolean(false);
        this.pollTask = new SensorPollTask(this, 0);
        SensorFrameSource sensorFrameSource = this.cameraFlow;
        if (sensorFrameSource != null) {
            // The frame source's frameTracker and stopTracker hooks are wired to
            // SensorTriggerAction modes 0 and 1. handler, flowPending and pollTask are created
            // first because those actions use them.
            sensorFrameSource.frameTracker = new SensorTriggerAction(this, 0);
        }
        SensorFrameSource frameSource = this.cameraFlow;
        if (frameSource != null) {
            frameSource.stopTracker = new SensorTriggerAction(this, 1);
        }
        this.rotationMatrix = new float[9];
        this.remapMatrix = new float[9];
        this.rotVec3 = new float[3];
        this.rotVec4 = new float[4];
        this.accelSmoothed = new float[3];
        this.magSmoothed = new float[3];
        this.lastUpdateMs = -1L;
    }

    public final void fallBackToSensor() {
        // This acts only while in flow mode, so calls made after the switch do nothing.
        if (Intrinsics.a(this.sensorMode, "flow")) {
            String fallback = SensorNameResolver.resolve(this.context, false);
            Log.w(TAG, "cam flow unavailable, sensor=".concat(fallback));
            SensorFrameSource sensorFrameSource = this.cameraFlow;
            if (sensorFrameSource != null) {
                sensorFrameSource.sensorsSuppressed = true;
                sensorFrameSource.setSensorEnabled(false);
            }
            this.sensorMode = fallback;
            // active is cleared first because startListening returns early when active; the
            // restart then registers the new sensor mode. An inactive tracker just keeps the new
            // mode for its next start.
            if (this.active) {
                this.active = false;
                startListening();
            }
        }
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        Intrinsics.e("e", sensorEvent);
        if (this.active) {
            int type = sensorEvent.sensor.getType();
            float[] mag = this.magSmoothed;
            float[] rotation = this.rotationMatrix;
            // Types 1, 2, 11 and 15 are Android's accelerometer, magnetic field, rotation vector
            // and game rotation vector; events of any other type are ignored.
            if (type != 1) {
                if (type != 2) {
                    if (type != 11 && type != 15) {
                        return;
                    }
                    float[] values = sensorEvent.values;
                    if (values.length < 3) {
                        return;
                    }
                    // A rotation vector with a fourth value has four values copied, which
                    // getRotationMatrixFromVector accepts. A shorter one has three copied, and an
                    // event with fewer than three values is dropped.
                    float[] vector = values.length >= 4 ? this.rotVec4 : this.rotVec3;
                    System.arraycopy(values, 0, vector, 0, vector.length);
                    SensorManager.getRotationMatrixFromVector(rotation, vector);
                } else {
                    float[] values = sensorEvent.values;
                    Intrinsics.d("values", values);
                    // Magnetometer events only update the smoothed field; orientation is
                    // recomputed on the next accelerometer event.
                    lowPassInto(mag, values, this.magReady);
                    this.magReady = true;
                    return;
                }
            } else {
                float[] values = sensorEvent.values;
                Intrinsics.d("values", values);
                lowPassInto(this.accelSmoothed, values, this.accelReady);
                this.accelReady = true;
                // No matrix is built until a magnetometer sample exists, and no update follows
                // when getRotationMatrix reports failure.
                if (!this.magReady || !SensorManager.getRotationMatrix(rotation, null, this.accelSmoothed, mag)) {
                    return;
                }
            }
            updateOrientation();
        }
    }

    public final void startListening() {
        if (this.active) {
            return;
        }
        if (Intrinsics.a(this.sensorMode, "flow")) {
            // Flow mode marks the tracker active before checking the camera, so a failed check
            // reaches fallBackToSensor with active true and is restarted on the sensor path.
            this.active = true;
            this.sampleCount = 0;
            this.headingInit = false;
            this.lastUpdateMs = -1L;
            SensorFrameSource sensorFrameSource = this.cameraFlow;
            if (sensorFrameSource != null) {
                WeakHashMap weakHashMap = CameraController.instances;
                Context context = this.context;
                Intrinsics.e("ctx", context);
                CameraController cameraController = null;
                WeakHashMap sessions = CameraController.instances;
                // The CameraController for this context is looked up under the sessions map's
                // lock. Flow starts only if a controller exists and is not released; a missing or
                // released controller leads to fallBackToSensor.
                synchronized (sessions) {
                    cameraController = (CameraController) sessions.get(context);
                }
                if (cameraController != null && !cameraController.released) {
                    // frameProcessor is swapped, and CameraTask mode 2 posted to the camera
                    // handler, only when the processor differs, so a repeated start posts nothing.
                    if (!cameraController.released && cameraController.frameProcessor != sensorFrameSource) {
                        cameraController.frameProcessor = sensorFrameSource;
                        cameraController.cameraHandler.post(new CameraTask(cameraController, 2));
                    }
                    sensorFrameSource.sensorsSuppressed = false;
                    // Without an imageReader the source is only unsuppressed, and setSensorEnabled
                    // is not called.
                    if (sensorFrameSource.imageReader != null) {
                        sensorFrameSource.setSensorEnabled(true);
                        return;
                    }
                    return;
                }
            }
            fallBackToSensor();
            return;
        }
        SensorManager sensorManager = this.sensorManager;
        // With no SensorManager, the tracker stays inactive.
        if (sensorManager != null) {
            this.active = true;
            this.sampleCount = 0;
            this.headingInit = false;
            this.accelReady = false;
            this.magReady = false;
            this.lastUpdateMs = -1L;
            String str = this.sensorMode;
            // The switch tests hashCode and then equals. Delay 1 is SENSOR_DELAY_GAME. A missing
            // sensor or an unknown mode leaves active true with nothing registered, so later
            // startListening calls return early until stopListening runs.
            switch (str.hashCode()) {
                case -2122086020:
                    if (str.equals("accel_mag")) {
                        Sensor accelerometer = sensorManager.getDefaultSensor(1);
                        if (accelerometer != null) {
                            sensorManager.registerListener(this, accelerometer, 1);
                        }
                        Sensor magnetometer = sensorManager.getDefaultSensor(2);
                        if (magnetometer != null) {
                            sensorManager.registerListener(this, magnetometer, 1);
                            return;
                        }
                        return;
                    }
                    return;
                case -195606095:
                    if (str.equals("game_rv")) {
                        Sensor gameRotation = sensorManager.getDefaultSensor(15);
                        if (gameRotation != null) {
                            sensorManager.registerListener(this, gameRotation, 1);
                            return;
                        }
                        return;
                    }
                    return;
                case 3652:
                    if (str.equals("rv")) {
                        Sensor rotationVector = sensorManager.getDefaultSensor(11);
                        if (rotationVector != null) {
                            sensorManager.registerListener(this, rotationVector, 1);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public final void stopListening() {
        if (!this.active) {
            return;
        }
        this.active = false;
        // unregisterListener is called even in flow mode, where nothing was registered. Removing
        // the queued pollTask and clearing flowPending lets the next start post polls again.
        SensorManager sensorManager = this.sensorManager;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        SensorFrameSource sensorFrameSource = this.cameraFlow;
        if (sensorFrameSource != null) {
            sensorFrameSource.sensorsSuppressed = true;
            sensorFrameSource.setSensorEnabled(false);
        }
        this.handler.removeCallbacks(this.pollTask);
        this.flowPending.set(false);
    }

    public final void updateOrientation() {
        long uptimeMillis = SystemClock.uptimeMillis();
        long lastUpdate = this.lastUpdateMs;
        // Display rotation is read on the first update and then at most once every 500 ms.
        // Example: updates at 0, 300 and 600 ms read it at 0 and at 600.
        if (lastUpdate < 0L || uptimeMillis - lastUpdate > 500L) {
            this.displayRotation = DisplayRotation.getDegrees(this.context);
            this.lastUpdateMs = uptimeMillis;
        }
        int rotation = this.displayRotation;
        float[] matrix = this.remapMatrix;
        float[] source = this.rotationMatrix;
        // Rotations of 90, 180 and 270 are remapped into remapMatrix using SensorManager axis
        // constants; 0 or any other value uses rotationMatrix unchanged.
        if (rotation != 90) {
            if (rotation != 180) {
                if (rotation != 270) {
                    matrix = source;
                } else {
                    SensorManager.remapCoordinateSystem(source, 130, 1, matrix);
                }
            } else {
                SensorManager.remapCoordinateSystem(source, 129, 130, matrix);
            }
        } else {
            SensorManager.remapCoordinateSystem(source, 2, 129, matrix);
        }
        float x0 = matrix[0];
        float x1 = matrix[1];
        float x2 = matrix[2];
        float z0 = matrix[6];
        float z1 = matrix[7];
        float z2 = matrix[8];
        // The middle row is negated into y0..y2, while rows 0 and 2 are used as read.
        float y0 = -matrix[3];
        float y1 = -matrix[4];
        float y2 = -matrix[5];
        // On the first update after a start, yawOffset becomes the current raw yaw minus lastYaw.
        // lastQuat is cleared so that no blend spans the change of offset.
        if (!this.headingInit) {
            this.yawOffset = computeYaw(x1, y1, x2, z2, y2) - this.lastYaw;
            this.headingInit = true;
            this.lastQuat = null;
        }
        float cos = (float) Math.cos(this.yawOffset);
        float sin = (float) Math.sin(this.yawOffset);
        // In each column the x and y entries are rotated by yawOffset (rx = cos·x − sin·y, ry =
        // cos·y + sin·x). z is left alone, and lastYaw is measured on the rotated rows.
        float rx0 = cos * x0 - sin * y0;
        float rx1 = cos * x1 - sin * y1;
        float rx2 = cos * x2 - sin * y2;
        float ry0 = y0 * cos + x0 * sin;
        float ry1 = y1 * cos + x1 * sin;
        float ry2 = cos * y2 + sin * x2;
        this.lastYaw = computeYaw(rx1, ry1, rx2, z2, ry2);
        // The matrix converted here has rows rx, z, ry, so its diagonal is rx0, z1, ry2. The trace
        // is used when positive, else the largest diagonal element, which keeps the square-root
        // argument positive and scale away from zero. Example: a diagonal of 1, 1, 1 gives trace
        // 3, scale 4, qw 1 and qx, qy, qz 0.
        float trace = rx0 + z1 + ry2;
        float qw;
        float qx;
        float qy;
        float qz;
        if (trace > 0.0f) {
            float scale = (float) Math.sqrt(trace + 1.0f) * 2.0f;
            qw = 0.25f * scale;
            qx = (ry1 - z2) / scale;
            qy = (rx2 - ry0) / scale;
            qz = (z0 - rx1) / scale;
        } else if (rx0 > z1 && rx0 > ry2) {
            float scale = (float) Math.sqrt(rx0 + 1.0f - z1 - ry2) * 2.0f;
            qx = scale * 0.25f;
            qz = (rx2 + ry0) / scale;
            qw = (ry1 - z2) / scale;
            qy = (rx1 + z0) / scale;
        } else if (z1 > ry2) {
            float scale = (float) Math.sqrt(z1 + 1.0f - rx0 - ry2) * 2.0f;
            qw = (rx2 - ry0) / scale;
            qx = (rx1 + z0) / scale;
            qy = scale * 0.25f;
            qz = (z2 + ry1) / scale;
        } else {
            float scale = (float) Math.sqrt(ry2 + 1.0f - rx0 - z1) * 2.0f;
            qw = (z0 - rx1) / scale;
            qx = (rx2 + ry0) / scale;
            qy = (z2 + ry1) / scale;
            qz = scale * 0.25f;
        }
        Quaternion normalizedQuat = normalizedQuat(qx, qy, qz, qw);
        Quaternion previous = this.lastQuat;
        if (previous != null) {
            // Spherical interpolation from the previous orientation.
            float prevA = previous.a;
            float weight;
            // The new sample's weight keeps 80% of the previous orientation for accel_mag and 50%
            // for the other modes.
            if (Intrinsics.a(this.sensorMode, "accel_mag")) {
                weight = 0.2f;
            } else {
                weight = 0.5f;
            }
            float curA = normalizedQuat.a;
            float curB = normalizedQuat.b;
            float curC = normalizedQuat.c;
            float curD = normalizedQuat.d;
            float prevB = previous.b;
            float prevC = previous.c;
            float prevD = previous.d;
            float dot = prevD * curD + (prevC * curC + (prevB * curB + prevA * curA));
            // A negative dot flips the new quaternion so the blend takes the shorter arc; q and −q
            // stand for the same rotation.
            if (dot < 0.0f) {
                curA = -curA;
                curB = -curB;
                curC = -curC;
                curD = -curD;
                dot = -dot;
            }
            float prevWeight;
            // Nearly parallel inputs use plain linear weights, which avoids dividing by a tiny
            // sinTheta; the result is renormalized either way. Example: weight 0.5 with dot 0
            // gives theta π/2 and both weights sin(π/4) ≈ 0.707.
            if (dot > 0.9995f) {
                prevWeight = 1.0f - weight;
            } else {
                float theta = (float) Math.acos(dot);
                float sinTheta = (float) Math.sin(theta);
                prevWeight = (float) Math.sin((1.0f - weight) * theta) / sinTheta;
                weight = (float) Math.sin(weight * theta) / sinTheta;
            }
            normalizedQuat = normalizedQuat(curA * weight + prevA * prevWeight, curB * weight + prevB * prevWeight, curC * weight + prevC * prevWeight, curD * weight + prevD * prevWeight);
        }
        this.lastQuat = normalizedQuat;
        this.sampleCount++;
    }

    /**
     * Only the first three components are read. The first sample of a run is copied, and later
     * ones are blended with the stored value through Lerp.blend at 0.15.
     */
    public static void lowPassInto(float[] target, float[] values, boolean smooth) {
        for (int i = 0; i < 3; i++) {
            float value;
            if (smooth) {
                float current = target[i];
                value = Lerp.blend(values[i], current, 0.15f, current);
            } else {
                value = values[i];
            }
            target[i] = value;
        }
    }

    /**
     * After the double negation the result is atan2(fwdX, fwdY); for example, fwdX 1 and fwdY 0
     * give π/2. When fwdX² + fwdY² is under 0.09, a length under 0.3, altX and altY are used
     * instead.
     */
    public static float computeYaw(float altX, float altY, float fwdX, float fwdZ, float fwdY) {
        float sinPart = -fwdX;
        float cosPart = -fwdY;
        if (cosPart * cosPart + sinPart * sinPart < 0.09f) {
            // Nearly vertical: fall back to the other axis, signed by fwdZ.
            float sign;
            // The sign is +1 when fwdZ is positive and −1 when it is zero or negative.
            if (-fwdZ < 0.0f) {
                sign = 1.0f;
            } else {
                sign = -1.0f;
            }
            cosPart = sign * altY;
            sinPart = altX * sign;
        }
        return (float) Math.atan2(-sinPart, -cosPart);
    }

    /**
     * Each component is divided by the four-component length. Below 1e-6 the no-argument Quaternion is
     * returned instead, avoiding a division by a near-zero length.
     */
    public static Quaternion normalizedQuat(float x, float y, float z, float w) {
        float length = (float) Math.sqrt(w * w + (z * z + (y * y + x * x)));
        if (length < 1.0E-6f) {
            return new Quaternion();
        }
        return new Quaternion(x / length, y / length, z / length, w / length);
    }
}

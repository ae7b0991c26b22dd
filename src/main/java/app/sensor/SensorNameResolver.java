/*
 * Picks the device-orientation source that the game's sensor camera uses: "flow" (the camera's own
 * image motion, PlateSolver) only when allowed and the device has a back camera but no gyroscope;
 * else the first Android source present: "game_rv" (game rotation vector), "rv" (rotation vector),
 * "accel_mag" (accelerometer and magnetometer); "none" when there is none of them.
 */
package app.sensor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public final class SensorNameResolver {
    public static String resolve(Context context, boolean allowFlow) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensors == null) return "none";
        if (allowFlow && sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return "flow";
        }
        if (sensors.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) != null) return "game_rv";
        if (sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null) return "rv";
        if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
                && sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
            return "accel_mag";
        }
        return "none";
    }
}

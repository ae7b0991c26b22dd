package app.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kz.byfly.byfly_kids.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

/** The game view over the camera preview, with the device's rotation sensor turning the scene camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraModeTest {
    private ActivityController<MainActivity> controller;

    private ArPlatformView createCamView() throws Exception {
        example.Player.installProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("mode", "ar");
        args.put("cam", "simple");
        ArPlatformView view = (ArPlatformView) controller.get().getFlutterEngine().getPlatformViewsController()
                .create("kids_ar/view", 3, StandardMessageCodec.INSTANCE.encodeMessage(args));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return view;
    }

    private Map<?, ?> mode() {
        AtomicReference<Object> answer = new AtomicReference<>();
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart("kids_ar/view_3",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("mode", null)),
                reply -> answer.set(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        return (Map<?, ?>) answer.get();
    }

    @Test
    public void rotationSensorTurnsTheSceneCamera() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);

        ArPlatformView view = createCamView();
        assertEquals("cam", mode().get("mode"));
        assertEquals("rv", mode().get("sensor"));
        Object before = view.getCameraRotation();
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(rotation, new float[] {0f, 0.38268343f, 0f, 0.9238795f}).setTimestamp(1L).build(), rotation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotEquals(before, view.getCameraRotation());
    }

    @Test
    public void withoutACameraTheViewFallsBackToWorld() throws Exception {
        createCamView();
        Map<?, ?> mode = mode();
        assertEquals("world", mode.get("mode"));
        assertTrue(java.util.Arrays.asList("camera", "cam_failed").contains(mode.get("reason")));
    }
}

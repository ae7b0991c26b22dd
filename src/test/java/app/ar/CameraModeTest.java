/*
 * Covers the game view in AR mode with cam simple: a camera preview behind the scene, the device's
 * game rotation sensor turning the scene camera, and the fallback to world mode. createCamView
 * installs the providers, grants CAMERA when asked, builds MainActivity and creates view id 3. It
 * then shows that view through the WindowSurface shadow and idles the looper 300 ms. The camera
 * works on its own thread, so awaitCamera polls with real sleeps while idling the looper. mode()
 * asks view 3 which mode, sensor or fallback reason it ended up with.
 */
package app.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import example.WindowSurface;

import kz.byfly.byfly_kids.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

/** The game view over the camera preview, with the device's rotation sensor turning the scene camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WindowSurface.class)
public class CameraModeTest {
    private ActivityController<MainActivity> controller;

    private ArPlatformView createCamView(boolean cameraGranted) throws Exception {
        example.Player.installProviders();
        if (cameraGranted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Map<String, Object> args = new HashMap<>();
        args.put("mode", "ar");
        args.put("cam", "simple");
        ArPlatformView view = (ArPlatformView) controller.get().getFlutterEngine().getPlatformViewsController()
                .create("kids_ar/view", 3, StandardMessageCodec.INSTANCE.encodeMessage(args));
        WindowSurface.show(view.getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return view;
    }

    private Map<?, ?> mode() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The reply is read straight after handleMessageFromDart with no idling, so this relies on
        // the view answering mode synchronously; otherwise answer stays null.
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart("kids_ar/view_3",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("mode", null)),
                reply -> answer.set(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        return (Map<?, ?>) answer.get();
    }

    /** Runs the main looper until the camera thread has done what was asked of it. */
    private static void awaitCamera(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of a 10 ms sleep and a 10 ms idle, about 2 s of wall time. The final
        // assert fails if done is still false.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void previewRunsSensorTurnsTheSceneCameraAndDisposeReleasesTheCamera() throws Exception {
        // Without setUpDevice the view falls back with reason cam_failed, as the last test shows,
        // so it runs before the view is made.
        example.Player.setUpDevice();
        ArPlatformView view = createCamView(true);
        CameraController camera = view.cameraController;
        // Waits for both the capture session and the KidsAR log line "cam preview started" before
        // the mode is asked.
        awaitCamera(() -> camera.captureSession != null);
        awaitCamera(() -> ShadowLog.getLogsForTag("KidsAR").stream().anyMatch(log -> log.msg.equals("cam preview started")));
        assertEquals("cam", mode().get("mode"));
        // The view reports the game rotation vector sensor under the name game_rv.
        assertEquals("game_rv", mode().get("sensor"));

        Object before = view.getCameraRotation();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = sensors.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        // One rotation-vector reading is pushed to the registered listeners. After 200 ms of
        // looper time, the scene camera rotation must differ from the value read before.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(rotation, new float[] {0f, 0.38268343f, 0f, 0.9238795f}).setTimestamp(1L).build(), rotation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNotEquals(before, view.getCameraRotation());

        // Disposing id 3 must close the camera device and end its thread. That happens off the
        // main thread, so it is awaited.
        controller.get().getFlutterEngine().getPlatformViewsController().dispose(3);
        awaitCamera(() -> camera.cameraDevice == null && !camera.cameraThread.isAlive());
    }

    @Test
    public void withoutOrientationReadingsTheWatchdogReportsNoSensor() throws Exception {
        example.Player.setUpDevice();
        createCamView(true);
        List<Object> errors = new ArrayList<>();
        // The handler is replaced after the view exists, so only events sent from now on are seen.
        // Each message's arguments are read as a map, and error codes are kept.
        controller.get().getFlutterEngine().getDartExecutor().setDartIsolate((channel, message, reply) -> {
            Map<?, ?> event = (Map<?, ?>) StandardMethodCodec.INSTANCE.decodeMethodCall(message).arguments;
            if ("error".equals(event.get("type"))) errors.add(event.get("code"));
            reply.reply(null);
        });
        // 3.2 s of looper time with no orientation reading must produce exactly one no_sensor
        // error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals(List.of("no_sensor"), errors);
    }

    @Test
    public void withoutCameraOrPermissionTheViewFallsBackToWorld() throws Exception {
        // Built without setUpDevice but with CAMERA granted, the view falls back to world with
        // reason cam_failed.
        createCamView(true);
        assertEquals("world", mode().get("mode"));
        assertEquals("cam_failed", mode().get("reason"));

        example.Player.setUpDevice();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // createCamView replaces controller, so mode() now talks to the second activity's view 3.
        // With the device set up but CAMERA denied, the reason is camera.
        createCamView(false);
        assertEquals("world", mode().get("mode"));
        assertEquals("camera", mode().get("reason"));
    }
}

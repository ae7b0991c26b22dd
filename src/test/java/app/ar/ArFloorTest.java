/*
 * Checks that the game view, opened in AR mode with the arcore.floor system property set to 1.2,
 * puts the pet on a detected floor plane. The test grants the camera permission, builds
 * MainActivity and swaps in a Dart-side handler that records every "event" call. It then creates
 * the view through the engine's platform views controller and idles the main looper before it
 * reads the view's fields and the recorded events. The property is cleared after each test.
 */
package app.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kz.byfly.byfly_kids.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game view in AR mode on the ARCore stand-in's floor (arcore.floor). */
@RunWith(RobolectricTestRunner.class)
public class ArFloorTest {
    @After
    public void clearFloor() {
        // Runs whether the test passes or not, so the floor height set below does not stay in the
        // JVM's system properties for later tests.
        System.clearProperty("arcore.floor");
    }

    @Test
    public void gameViewInArModeIsPlacedOnTheFloorPlane() throws Exception {
        // Set before anything is built, and the view is then expected to report floorY as -1.2,
        // which is 1.2 below the session origin.
        System.setProperty("arcore.floor", "1.2");
        example.Player.installProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<Map<?, ?>> events = new ArrayList<>();
        // Acts as the Dart side: each message is decoded as a method call, "event" arguments are
        // kept in send order, and every message gets a null reply.
        controller.get().getFlutterEngine().getDartExecutor().setDartIsolate((channel, message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            if (call.method.equals("event")) events.add((Map<?, ?>) call.arguments);
            reply.reply(null);
        });
        Map<String, Object> args = new HashMap<>();
        args.put("mode", "ar");
        ArPlatformView view = (ArPlatformView) controller.get().getFlutterEngine().getPlatformViewsController()
                .create("kids_ar/view", 5, StandardMessageCodec.INSTANCE.encodeMessage(args));
        // Fifty 16 ms steps move looper time on about 800 ms, which gives the view time to find
        // the plane and place the pet.
        for (int i = 0; i < 50; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));

        assertTrue(view.arMode);
        assertEquals(-1.2f, view.floorY, 1e-6f);
        Map<?, ?> placed = null;
        Map<?, ?> status = null;
        for (Map<?, ?> event : events) {
            // Keeps the first placed event but the last status event, so the phase, mode and plane
            // count checked are the final ones.
            if (event.get("type").equals("placed") && placed == null) placed = event;
            if (event.get("type").equals("status")) status = event;
        }
        assertEquals("plane", placed.get("ground"));
        assertEquals("placed", status.get("phase"));
        assertEquals("ar", status.get("mode"));
        assertTrue((Integer) status.get("planes") >= 1);
        // The pet's box on screen holds its head, though the floor lies below the session origin.
        Map<?, ?> seen = null;
        for (Map<?, ?> event : events) if (event.get("type").equals("view")) seen = event;
        // by and bh are read as the box's top and height, and the check requires the centre cy to
        // lie between by and by + bh.
        double cy = (Double) seen.get("cy");
        double top = (Double) seen.get("by");
        assertTrue(top <= cy && cy <= top + (Double) seen.get("bh"));
    }
}

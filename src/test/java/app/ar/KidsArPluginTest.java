/*
 * Drives the "kids_ar" method channel through a started activity's Flutter engine, the way Dart
 * would, and checks the answers the AR plugin gives about the camera permission and AR
 * availability. Answers can arrive after a permission dialog or a delayed retry, so each call
 * hands back a holder that is read later. The tests control the outcome in two ways: by granting
 * the camera permission or answering the dialog, and by setting the system properties
 * arcore.availability and arcore.install.
 */
package app.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kz.byfly.byfly_kids.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class KidsArPluginTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Runs before the activity is built, so whatever it installs is in place when the engine
        // and its plugins start.
        example.Player.installProviders();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void clearSettings() {
        // System properties live for the whole JVM, so clearing them keeps one test's availability
        // or install outcome from leaking into the next test, which then sees the default
        // (SUPPORTED_INSTALLED in the capabilities test).
        System.clearProperty("arcore.availability");
        System.clearProperty("arcore.install");
    }

    /** Sends a call; the answer may come later (a dialog, a retry), so it is read through the returned holder. */
    private AtomicReference<Object> send(String method) {
        // The holder stays null while the plugin has not answered, which is how the tests see a
        // pending prepareAr.
        AtomicReference<Object> answer = new AtomicReference<>();
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart("kids_ar",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null)),
                reply -> answer.set(reply == null ? "notImplemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        // Runs the main-looper work that the call queued, so any answer that needs no dialog or
        // delay is already set on return.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private void answerDialog(boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        if (granted) shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Calling onRequestPermissionsResult directly skips the activity's own dispatch, which is
        // what normally clears this flag. Clearing it here lets a later prepareAr open a new
        // dialog, as the second request in the refusal test needs.
        org.robolectric.util.ReflectionHelpers.setField(controller.get(), "mHasCurrentPermissionsRequest", false);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {granted ? 0 : -1});
    }

    @Test
    public void prepareArAsksForTheCameraThenReportsReady() {
        // Before any dialog the camera reads "denied". The first prepareAr stays pending while its
        // dialog is open, and a second one meanwhile is answered "busy" at once.
        assertEquals("denied", send("cameraStatus").get());
        AtomicReference<Object> first = send("prepareAr");
        assertNull(first.get());
        assertEquals("busy", send("prepareAr").get());
        answerDialog(true);
        assertEquals("ready", first.get());
        assertEquals("granted", send("cameraStatus").get());
        assertEquals("notImplemented", send("nope").get());
    }

    @Test
    public void capabilitiesReportArReadyOnlyWithTheCamera() {
        Map<?, ?> before = (Map<?, ?>) send("capabilities").get();
        assertEquals(true, before.get("world"));
        assertEquals(false, before.get("arReady"));
        assertEquals("SUPPORTED_INSTALLED", before.get("availability"));
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(true, ((Map<?, ?>) send("capabilities").get()).get("arReady"));
    }

    @Test
    public void refusalIsDeniedThenBlockedWhenAnsweredAtOnce() {
        AtomicReference<Object> first = send("prepareAr");
        answerDialog(false);
        // The first refusal may be reported either way. A second refusal answered straight away
        // must read "blocked".
        assertTrue(first.get().equals("denied") || first.get().equals("blocked"));
        AtomicReference<Object> second = send("prepareAr");
        answerDialog(false);
        assertEquals("blocked", second.get());
    }

    @Test
    public void transientAvailabilityIsRetriedUntilTheLimit() {
        System.setProperty("arcore.availability", "UNKNOWN_CHECKING");
        AtomicReference<Object> capabilities = send("capabilities");
        // With a transient availability the answer is held back. Four seconds of main-looper time
        // is enough for the retries to end, and the reply then carries the last availability seen.
        assertNull(capabilities.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("UNKNOWN_CHECKING", ((Map<?, ?>) capabilities.get()).get("availability"));
    }

    @Test
    public void installOutcomesFollowArCore() {
        // The camera is granted first so that prepareAr gets past the permission step and its
        // result depends only on the two availability and install properties.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty("arcore.availability", "UNSUPPORTED_DEVICE_NOT_CAPABLE");
        assertEquals("unsupported", send("prepareAr").get());
        System.setProperty("arcore.availability", "SUPPORTED_NOT_INSTALLED");
        System.setProperty("arcore.install", "INSTALL_REQUESTED");
        assertEquals("install_requested", send("prepareAr").get());
        System.setProperty("arcore.install", "declined");
        assertEquals("declined", send("prepareAr").get());
    }
}

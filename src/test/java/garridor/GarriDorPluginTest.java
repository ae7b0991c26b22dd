/*
 * Exercises the "kz.byfly.kids_push" channel and the reminder code behind it. A local HTTP server
 * records each request body in posted and answers with serverReply, and the tests call the channel
 * the way Dart would. Enabling schedules unique work named "kids_pet_reminder". Running that work
 * posts a check to the server and shows a notification, and tapping it relaunches the activity
 * with a one-time "pet" launch action. Other tests cover checkNow, the notification permission
 * dialog, which settings enable and disable write to the "kids_push" preferences, how the request
 * body is encoded, and when showReminder actually posts.
 */
package garridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import app.camera.util.PetReminders;

import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kz.byfly.byfly_kids.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GarriDorPluginTest {
    private static final String CHANNEL = "kz.byfly.kids_push";
    /**
     * Granted and checked by its string name throughout.
     */
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    private HttpServer server;
    /**
     * Set on the server's thread to the raw request body of the latest request.
     */
    private final AtomicReference<String> posted = new AtomicReference<>();
    /**
     * Volatile because the test thread changes it while the server thread reads it. The default
     * has a truthy type and remind, with title T and body B, which the first test expects on the
     * notification.
     */
    private volatile String serverReply = "{\"type\":1,\"msg\":\"ok\",\"data\":{\"remind\":1,\"title\":\"T\",\"body\":\"B\"}}";
    private ActivityController<MainActivity> controller;
    /**
     * The same application context the plugin uses, so its preferences, permissions and
     * notification manager are the ones the plugin sees.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = serverReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        example.Player.installProviders();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String baseUrl() {
        // Points at the "/api" path; the root context answers any path, so the exact path does not
        // matter to the server.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** Dart's call through the engine's messenger; waits for an answer that comes from another thread. */
    private Object call(String method, Map<String, Object> args) {
        AtomicReference<Object> answer = new AtomicReference<>();
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart(CHANNEL,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
                reply -> answer.set(reply == null ? "notImplemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        // The answer can come from another thread, so the loop idles the main looper and sleeps 10
        // ms between checks, for at most 1000 rounds.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() == null) sleep();
        }
        return answer.get();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown as an assertion failure so that callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    private Map<String, Object> enableArgs() {
        Map<String, Object> args = new HashMap<>();
        args.put("baseUrl", baseUrl());
        // The space in "h 1" checks form encoding: it must reach the server as "h+1".
        args.put("hashcode", "h 1");
        args.put("kidToken", "k");
        args.put("lang", "en");
        args.put("channelName", "Pet");
        args.put("channelDescription", "Pet reminders");
        return args;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("kids_push", Context.MODE_PRIVATE);
    }

    private Notification reminder() {
        // The reminder is looked up as notification id 4701; null means no reminder is showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4701);
    }

    @Test
    public void hourlyWorkPostsShowsTheReminderAndItsTapOpensThePet() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        assertEquals(true, call("enable", enableArgs()));

        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // One unique work entry exists after enable, and it carries a tag naming the worker class.
        List<WorkInfo> work = workManager.getWorkInfosForUniqueWork("kids_pet_reminder").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains("kz.byfly.kids_push.KidsPetReminderWorker"));
        String id = work.get(0).getId().toString();
        // Starts generation 0 of the work at once instead of waiting for its schedule. The loop
        // then runs until the notification exists and the processor no longer holds the id,
        // meaning the worker has finished.
        workManager.startWork(new StartStopToken(new WorkGenerationalId(id, 0)));
        for (int i = 0; i < 1000 && (reminder() == null || workManager.getProcessor().isEnqueued(id)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }

        Notification notification = reminder();
        assertNotNull(notification);
        assertEquals("T", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("B", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The body is form-encoded, so "/" in the method becomes %2F and the space in the hashcode
        // becomes "+".
        assertTrue(posted.get().startsWith("method=kids%2Fpet_reminder_check&hashcode=h+1&kid_token=k&device_id="));

        controller.pause().stop().destroy();
        // The old activity is torn down and a new one is started with the intent saved in the
        // notification's content PendingIntent. The plugin reads the launch action from it, gives
        // "pet" once and then null.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        assertEquals("pet", call("takeLaunchAction", null));
        assertNull(call("takeLaunchAction", null));

        assertEquals(true, call("disable", null));
        // Disabling cancels the unique work, and it stays listed with state CANCELLED.
        assertEquals(WorkInfo.State.CANCELLED, workManager.getWorkInfosForUniqueWork("kids_pet_reminder").get().get(0).getState());
    }

    @Test
    public void checkNowAnswersTheServerReplyOrNotEnabled() {
        // Before enable, checkNow answers a map with type false and "not enabled". After enable it
        // passes the server's reply through, and a reply that is not JSON comes back as type false
        // with a message.
        Map<?, ?> before = (Map<?, ?>) call("checkNow", null);
        assertEquals(false, before.get("type"));
        assertEquals("not enabled", before.get("msg"));

        call("enable", enableArgs());
        Map<?, ?> reply = (Map<?, ?>) call("checkNow", null);
        assertEquals(1, reply.get("type"));
        assertEquals("B", ((Map<?, ?>) reply.get("data")).get("body"));

        serverReply = "not json";
        Map<?, ?> failed = (Map<?, ?>) call("checkNow", null);
        assertEquals(false, failed.get("type"));
        assertNotNull(failed.get("msg"));
    }

    @Test
    public void permissionIsAskedOnceAndAnsweredFromTheDialog() {
        assertEquals("notDetermined", call("permissionStatus", null));
        AtomicReference<Object> answer = new AtomicReference<>();
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart(CHANNEL,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("requestPermission", null)),
                reply -> answer.set(StandardMethodCodec.INSTANCE.decodeEnvelope(reply)));
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // The call is left pending while the dialog is open, and a second requestPermission
        // meanwhile answers false at once.
        assertEquals(19280, request.requestCode);
        assertNull(answer.get());
        assertEquals(false, call("requestPermission", null));

        // A refusal answers the pending call with false and makes the status read "denied". Once
        // the permission is granted the status reads "granted" and a request answers true.
        controller.get().onRequestPermissionsResult(19280, request.requestedPermissions, new int[] {-1});
        assertEquals(false, answer.get());
        assertEquals("denied", call("permissionStatus", null));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        assertEquals("granted", call("permissionStatus", null));
        assertEquals(true, call("requestPermission", null));
    }

    @Test
    public void enableSavesTheSettingsAndDisableClearsOnlyThem() {
        // An empty kidToken makes enable answer false and save nothing, as the missing
        // cfg_base_url shows.
        Map<String, Object> noToken = enableArgs();
        noToken.put("kidToken", "");
        assertEquals(false, call("enable", noToken));
        assertFalse(prefs().contains("cfg_base_url"));

        Map<String, Object> args = enableArgs();
        // An empty lang is stored as "ru". The device id returned by the channel is the one saved,
        // and devAt is kept only while given: enabling again without it removes cfg_dev_at.
        args.put("lang", "");
        args.put("devAt", "2024-01-01");
        assertEquals(true, call("enable", args));
        String deviceId = (String) call("deviceId", null);
        assertEquals(baseUrl(), prefs().getString("cfg_base_url", null));
        assertEquals("ru", prefs().getString("cfg_lang", null));
        assertEquals(deviceId, prefs().getString("cfg_device_id", null));
        assertEquals("2024-01-01", prefs().getString("cfg_dev_at", null));

        assertEquals(true, call("enable", enableArgs()));
        assertFalse(prefs().contains("cfg_dev_at"));

        // Disable removes every cfg_ key but keeps device_id and permission_asked, so the device
        // id and the asked flag outlive a disable.
        prefs().edit().putBoolean("permission_asked", true).commit();
        assertEquals(true, call("disable", null));
        for (String key : prefs().getAll().keySet()) assertFalse(key, key.startsWith("cfg_"));
        assertEquals(deviceId, prefs().getString("device_id", null));
        assertTrue(prefs().getBoolean("permission_asked", false));
    }

    @Test
    public void postBodyCarriesDevAtWithTheIgnoreFlag() throws Exception {
        // Calls the poster directly with an eight-field config whose last field is the dev time.
        // "2024-01-01 10:00" must arrive encoded as "2024-01-01+10%3A00", followed by
        // ignore_flag=1.
        Config2 config = new Config2(baseUrl(), "h", "k", "d", "ru", "", "", "2024-01-01 10:00");
        PetReminders.INSTANCE.postReminderRequest(config);
        String body = posted.get();
        assertTrue(body, body.startsWith("method=kids%2Fpet_reminder_check&hashcode=h&kid_token=k&device_id=d&tz_offset_min="));
        assertTrue(body, body.endsWith("&lang=ru&dev_at=2024-01-01+10%3A00&ignore_flag=1"));
    }

    @Test
    public void reminderShowsOnlyForTruthyTypeAndRemindWithThePermission() throws Exception {
        Config2 config = new Config2(baseUrl(), "h", "k", "d", "ru", "", "", null);
        // Without the permission even this truthy reply shows nothing. With it, a missing data
        // object, remind "yes" and type 0.5 are each refused and post no notification.
        JSONObject yes = new JSONObject("{\"type\":true,\"data\":{\"remind\":\"TRUE\",\"title\":\"T\",\"body\":\"B\"}}");
        assertFalse(PetReminders.INSTANCE.showReminder(app, config, yes));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        assertFalse(PetReminders.INSTANCE.showReminder(app, config, new JSONObject("{\"type\":1}")));
        assertFalse(PetReminders.INSTANCE.showReminder(app, config, new JSONObject("{\"type\":1,\"data\":{\"remind\":\"yes\"}}")));
        assertFalse(PetReminders.INSTANCE.showReminder(app, config, new JSONObject("{\"type\":0.5,\"data\":{\"remind\":1}}")));
        assertNull(reminder());

        // A boolean true type with remind "TRUE" counts as truthy and posts the reminder on the
        // "kids_pet_reminder" channel, which is named "Pet".
        assertTrue(PetReminders.INSTANCE.showReminder(app, config, yes));
        assertNotNull(reminder());
        assertEquals("Pet", ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("kids_pet_reminder").getName().toString());
    }
}

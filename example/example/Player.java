/*
 * The Dart side of the app, and what Android itself does around it: starts MainActivity, then reads
 * the input file, one JSON object a line, and prints one JSON line for each thing that happens
 * (see README, "The example").
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.util.Size;

import androidx.startup.AppInitializer;
import androidx.work.WorkInfo;
import androidx.work.impl.StartStopToken;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkGenerationalId;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.platform.PlatformView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.peers.ModelStoreFiles;
import app.peers.PeerVerifier;

import kz.byfly.byfly_kids.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import peer.ModelStoreProvider;

/**
 * The shadows listed in Config are in force for the whole of play, so each framework method they
 * implement goes through them, whether the app or this class calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WindowSurface.class, HardLink.class, SigningCertificates.class, Descriptors.class})
public final class Player {
    // Every call, listen and reply in this class is encoded or decoded with this one codec: method
    // calls towards the app, and success or error envelopes back.
    private static final StandardMethodCodec CODEC = StandardMethodCodec.INSTANCE;
    /** The stand-in peer app's signing certificate (X.509, DER, self-signed once with keytool). */
    private static final String PEER_CERTIFICATE = "MIIBkDCCATegAwIBAgIIUGQG12yPciMwCgYIKoZIzj0EAwIwPDEbMBkGA1UEChMSYnlmbHkga2lkcyBleGFtcGxlMR0w"
            + "GwYDVQQDExRNb2RlbCBzdG9yZSBzdGFuZC1pbjAgFw0yNjEyMTgxNDI4MTRaGA8yMTI2MTEyNDE0MjgxNFowPDEbMBkGA1UEChMSYnlmbHkg"
            + "a2lkcyBleGFtcGxlMR0wGwYDVQQDExRNb2RlbCBzdG9yZSBzdGFuZC1pbjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABDC6RJu2mXxQYVaswfIB"
            + "SOpaLRd9Z6Rf6ZvtTVHiM4qCQDqUxdZPmxxy7z26u8GgFYEBhutyF+teT4mxwXf2v5mjITAfMB0GA1UdDgQWBBSZO5Lr/JtzavXM+3oDo6BkZbx7"
            + "cDAKBggqhkjOPQQDAgNHADBEAiBZXz5893BCLIUEgXcB+7FgogY64wtEs8BOE3HStqVzSgIgMcgWNzCDk0yOFPQqc8TCxVAUF++zM9j55ZajXJmKBe8=";
    // Channels named by a "listen" line. fromPlatform uses membership to tell event traffic from
    // method calls towards Dart, and nothing is ever removed.
    private final Set<String> eventChannels = new HashSet<>();
    // Replaced each time startActivity runs, so engine(), dart() and pendingPermissionRequest
    // always reach the newest activity.
    private ActivityController<MainActivity> controller;
    // The permission request already answered. pendingPermissionRequest compares against it by
    // identity, because the shadow keeps returning the last request even after it has been
    // answered.
    private ShadowActivity.PermissionsRequest answered;
    // Notification id to the Notification object last printed for it. printNotifications compares
    // by identity, so a notification prints again only when a new object is posted under that id.
    private final Map<Integer, Notification> shown = new HashMap<>();
    // Entries of every map reply, merged; a later reply overwrites an earlier value for the same
    // key. passOn reads it to resolve "$KEY" arguments.
    private final Map<String, Object> replied = new HashMap<>();

    @Test
    public void play() throws Exception {
        // Providers, storage and device exist before the activity's setup runs, so the app finds
        // them while it starts. Each non-blank input line is one step, and the final 200 ms lets
        // trailing work print.
        installProviders();
        registerStorage();
        setUpDevice();
        startActivity();
        try (BufferedReader in = new BufferedReader(new FileReader(System.getProperty("example.input")))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) continue;
                step(new JSONObject(line));
            }
        }
        settle(Duration.ofMillis(200));
    }

    private void startActivity() {
        startActivity(null);
    }

    /**
     * What Android does when the app's process starts: it creates the providers that the manifest
     * declares. A new process holds none of the start-up's singletons, which Robolectric keeps between runs.
     */
    public static void installProviders() throws Exception {
        // Nulled before the providers are created, so their onCreate builds AppInitializer and
        // WorkManager afresh rather than reusing instances left in the JVM.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers == null) return;
        for (ProviderInfo provider : info.providers) {
            // Each provider class is loaded by its manifest name; asSubclass throws
            // ClassCastException if it is not a ContentProvider. create(provider) attaches the
            // manifest's ProviderInfo, so the authority matches the manifest.
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** The app's start: from the launcher, or from a notification's intent. */
    private void startActivity(Intent intent) {
        // setup() drives the activity through create, start and resume. The isolate handler is set
        // only after that, because the engine is reached through the activity; every
        // platform-to-Dart message then arrives at fromPlatform.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        dart().setDartIsolate(this::fromPlatform);
    }

    private DartExecutor dart() {
        return engine().getDartExecutor();
    }

    private FlutterEngine engine() {
        return controller.get().getFlutterEngine();
    }

    // The keys are tested in this order and the first match wins, so a line holding both "channel"
    // and "wait" is a call. An unmatched line throws and ends the run.
    private void step(JSONObject line) throws Exception {
        if (line.has("channel")) {
            call(line.getString("channel"), line.getString("method"), passOn(fromJson(line.opt("args"))));
        } else if (line.has("listen")) {
            String channel = line.getString("listen");
            // Added before the listen call goes out, so events the platform sends while the listen
            // is handled are already printed as events.
            eventChannels.add(channel);
            AtomicBoolean done = new AtomicBoolean();
            // Sent the way Dart's event channel starts a stream: a "listen" method call with null
            // arguments. settleUntil then waits for its reply.
            dart().handleMessageFromDart(channel, CODEC.encodeMethodCall(new MethodCall("listen", null)), reply -> done.set(true));
            settleUntil(done);
        } else if (line.has("view")) {
            int id = line.getInt("id");
            // Creation arguments use the message codec, not the method codec, because the platform
            // views controller decodes creation parameters as a plain message.
            ByteBuffer args = StandardMessageCodec.INSTANCE.encodeMessage(fromJson(line.opt("args")));
            PlatformView view = engine().getPlatformViewsController().create(line.getString("view"), id, args);
            print("view", id, "class", view.getClass().getName());
            WindowSurface.show(view.getView());
            settle(Duration.ofMillis(50));
        } else if (line.has("dispose")) {
            engine().getPlatformViewsController().dispose(line.getInt("dispose"));
            settle(Duration.ofMillis(50));
        } else if (line.has("wait")) {
            settle(Duration.ofMillis(line.getLong("wait")));
        } else if (line.has("runWork")) {
            runWork(line.getString("runWork"));
        } else if (line.has("sensor")) {
            sensorEvent(line.getString("sensor"), line.getJSONArray("values"));
        } else if (line.has("installPeer")) {
            installPeer(line.getString("installPeer"), new File(line.getString("dir")), line.optBoolean("trusted"));
        } else if (line.has("finishDownloads")) {
            finishDownloads();
        } else if (line.has("tapNotification")) {
            tapNotification(line.getInt("tapNotification"));
        } else if (line.has("grant") || line.has("deny")) {
            // If a line holds both keys, "grant" wins and the permission is granted.
            answerPermission(line.has("grant") ? line.getString("grant") : line.getString("deny"), line.has("grant"));
        } else {
            throw new IllegalArgumentException("unknown input line: " + line);
        }
    }

    /** Dart's invokeMethod: the call goes through the engine's messenger, encoded by the method codec. */
    private void call(String channel, String method, Object args) {
        AtomicBoolean done = new AtomicBoolean();
        // A null reply means no handler answered, which Dart reports as not implemented. Otherwise
        // decodeEnvelope returns the success value or throws FlutterException for an error
        // envelope.
        dart().handleMessageFromDart(channel, CODEC.encodeMethodCall(new MethodCall(method, args)), reply -> {
            done.set(true);
            if (reply == null) {
                print("channel", channel, "method", method, "notImplemented", true);
                return;
            }
            try {
                Object value = CODEC.decodeEnvelope(reply);
                if (value instanceof Map) {
                    // Map replies are merged into replied before printing, so later lines can pass
                    // their values on through passOn.
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) replied.put(String.valueOf(entry.getKey()), entry.getValue());
                }
                print("channel", channel, "method", method, "reply", value);
            } catch (FlutterException e) {
                print("channel", channel, "method", method, "error", toJson(listOf(e.code, e.getMessage(), e.details)));
            }
        });
        // settleUntil can return early on a pending permission dialog or after 30 s. A reply that
        // comes later still prints, from within a later settle.
        settleUntil(done);
    }

    /** Dart passes on what a reply gave it: an argument "$KEY" is KEY of the latest map reply that held KEY. */
    @SuppressWarnings("unchecked")
    private Object passOn(Object args) {
        // Only top-level values of a map are resolved; nested maps, lists and non-map arguments
        // pass unchanged. Example: after a reply {"path":"/a"}, the args {"file":"$path"} become
        // {"file":"/a"}; an unknown "$x" stays the string "$x".
        if (!(args instanceof Map)) return args;
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) args).entrySet()) {
            Object value = entry.getValue();
            String key = value instanceof String && ((String) value).startsWith("$") ? ((String) value).substring(1) : null;
            // setValue changes the map in place, which works because fromJson builds a
            // LinkedHashMap.
            if (key != null && replied.containsKey(key)) entry.setValue(replied.get(key));
        }
        return args;
    }

    /** What the platform sends towards Dart: events of a listened channel, or method calls. */
    private void fromPlatform(String channel, ByteBuffer message, io.flutter.plugin.common.BinaryMessenger.BinaryReply reply) {
        if (eventChannels.contains(channel)) {
            // A null message on a listened channel is the end of the stream. Otherwise the
            // envelope is decoded as data, or as an error when it is an error envelope.
            if (message == null) {
                print("event", channel, "end", true);
            } else {
                try {
                    print("event", channel, "data", CODEC.decodeEnvelope(message));
                } catch (FlutterException e) {
                    print("event", channel, "error", toJson(listOf(e.code, e.getMessage(), e.details)));
                }
            }
            // Every event is acknowledged with an empty reply, so the platform side's reply
            // callback runs.
            reply.reply(null);
            return;
        }
        // Anything on a channel that was not listened to is taken for a method call. It is
        // answered with a success envelope holding null, so the platform's result callback fires.
        MethodCall call = CODEC.decodeMethodCall(message);
        print("toDart", channel, "method", call.method, "args", call.arguments);
        reply.reply(CODEC.encodeSuccessEnvelope(null));
    }

    /** What the system's job scheduler does when unique work NAME is due: WorkManager runs it. */
    private void runWork(String name) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(controller.get());
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(name).get()) {
            // Only ENQUEUED work is started; work that is running, finished or cancelled is
            // skipped.
            if (info.getState() != WorkInfo.State.ENQUEUED) continue;
            String id = info.getId().toString();
            // The token carries the work's generation, so the processor starts the current
            // generation of the work.
            workManager.startWork(new StartStopToken(new WorkGenerationalId(id, info.getGeneration())));
            long end = System.currentTimeMillis() + 30_000;
            while (workManager.getProcessor().isEnqueued(id) && System.currentTimeMillis() < end) step(10);
        }
        settle(Duration.ofMillis(50));
    }

    /**
     * What the system's download service does: fetches each pending download's URL into its destination,
     * marks it successful (or failed on an HTTP error) and announces the completion.
     */
    private void finishDownloads() throws Exception {
        completeDownloads();
        settle(Duration.ofMillis(50));
    }

    public static void completeDownloads() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Ids are gathered and the cursor is closed before any request is fetched. Every status
        // other than successful or failed counts as pending.
        List<Long> pending = new ArrayList<>();
        try (Cursor rows = manager.query(new DownloadManager.Query())) {
            while (rows.moveToNext()) {
                int status = rows.getInt(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                    pending.add(rows.getLong(rows.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                }
            }
        }
        for (long id : pending) {
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
            // The fetch uses the request's URI with its fragment cleared.
            String url = shadow.getUri().buildUpon().fragment(null).build().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A response of 400 or above marks the download failed and writes nothing to the
            // destination.
            if (connection.getResponseCode() >= 400) {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            } else {
                File destination = new File(shadow.getDestination().getPath());
                // Parent folders are created first. REPLACE_EXISTING overwrites a file left by an
                // earlier download, and both total and downloaded size are set to the file's
                // length.
                destination.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                shadow.setTotalSize(destination.length());
                shadow.setBytesSoFar(destination.length());
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            }
            connection.disconnect();
            // The completion broadcast goes out for failed downloads too. It is limited to the
            // app's package and carries the download id.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /**
     * What installing a peer app does: package pkg, signed with the stand-in's certificate, and its model
     * store provider (the stand-in, serving dir) under "<pkg>.modelstore". trusted does what a developer
     * does by hand: the certificate's SHA-256 fingerprint for the peer's group goes into the models
     * folder's .peers_extra.json.
     */
    public static void installPeer(String pkg, File dir, boolean trusted) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The certificate's DER bytes, decoded from Base64; the same bytes are used both for
        // signing and for the fingerprint below.
        Signature certificate = new Signature(Base64.getDecoder().decode(PEER_CERTIFICATE));
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.lastUpdateTime = System.currentTimeMillis();
        info.signatures = new Signature[] {certificate};
        info.signingInfo = new SigningInfo();
        // signingInfo carries the same signatures, so SigningCertificates.hasSigningCertificate,
        // which reads getApkContentsSigners, finds this certificate for the package.
        shadowOf(info.signingInfo).setSignatures(info.signatures);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = pkg + ".modelstore";
        provider.packageName = pkg;
        provider.name = ModelStoreProvider.class.getName();
        provider.exported = true;
        provider.applicationInfo = info.applicationInfo;
        info.providers = new ProviderInfo[] {provider};
        shadowOf(app.getPackageManager()).installPackage(info);
        // A provider instance serving dir is created with the ProviderInfo above, so resolver
        // calls for "<pkg>.modelstore" reach it.
        ContentProviderController.of(new ModelStoreProvider(dir)).create(provider);
        if (!trusted) return;
        StringBuilder fingerprint = new StringBuilder();
        // Upper-case hex byte pairs joined by colons: the 32 digest bytes give 32 pairs and 31
        // colons, 95 characters in all.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate.toByteArray())) {
            fingerprint.append(fingerprint.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        File extra = new File(ModelStoreFiles.modelsDir(app), ".peers_extra.json");
        // An existing file is read and merged, so other groups stay. This group's list is replaced
        // by the single fingerprint, not appended to.
        JSONObject groups = extra.isFile() ? new JSONObject(new String(Files.readAllBytes(extra.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        groups.put(PeerVerifier.appNameFor(pkg), new JSONArray().put(fingerprint));
        // The models folder may not exist yet, so it is created before the write.
        extra.getParentFile().mkdirs();
        Files.write(extra.toPath(), groups.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A reading of one of the device's sensors, delivered to the listeners as Android delivers it. */
    private void sensorEvent(String name, JSONArray values) throws Exception {
        Map<String, Integer> types = new HashMap<>();
        types.put("accelerometer", Sensor.TYPE_ACCELEROMETER);
        types.put("magnetic_field", Sensor.TYPE_MAGNETIC_FIELD);
        types.put("gyroscope", Sensor.TYPE_GYROSCOPE);
        types.put("rotation_vector", Sensor.TYPE_ROTATION_VECTOR);
        types.put("game_rotation_vector", Sensor.TYPE_GAME_ROTATION_VECTOR);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        float[] readings = new float[values.length()];
        for (int i = 0; i < readings.length; i++) readings[i] = (float) values.getDouble(i);
        // A name outside the five above gives null from types.get, and unboxing it throws
        // NullPointerException.
        Sensor sensor = sensors.getDefaultSensor(types.get(name));
        // Readings come from the JSON numbers narrowed to float, in order. The timestamp comes
        // from System.nanoTime, the same clock base as Android's event timestamps.
        SensorEvent event = SensorEventBuilder.newBuilder(sensor, readings).setTimestamp(System.nanoTime()).build();
        shadowOf(sensors).sendSensorEventToListeners(event, sensor);
        settle(Duration.ofMillis(20));
    }

    /** The device a phone is: a back camera and the usual motion sensors. */
    public static void setUpDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The same five types that sensorEvent can name, so each of its names finds a default
        // sensor.
        for (int type : new int[] {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GAME_ROTATION_VECTOR}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // Camera "0" faces back, has its sensor turned 90 degrees, and offers 1920x1080, 1280x720
        // and 640x480 outputs.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).addOutputSize(new Size(640, 480)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
    }

    /** Free space as Android reports it: the host's own, for the app's storage. */
    public static void registerStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // The external files folder can be null, and is then skipped. mkdirs comes first because
        // File reports 0 space for a path that does not exist.
        for (File dir : new File[] {new File("/"), app.getFilesDir(), app.getExternalFilesDir(null), app.getCacheDir()}) {
            if (dir == null) continue;
            dir.mkdirs();
            long block = 4096;
            // Counts are in 4096-byte blocks, capped at Integer.MAX_VALUE. Example: 500 GB total
            // is 500,000,000,000 / 4096 = 122,070,312 blocks; the cap is reached only at 8 TiB
            // (2^31 blocks).
            ShadowStatFs.registerStats(dir, (int) Math.min(Integer.MAX_VALUE, dir.getTotalSpace() / block),
                    (int) Math.min(Integer.MAX_VALUE, dir.getFreeSpace() / block),
                    (int) Math.min(Integer.MAX_VALUE, dir.getUsableSpace() / block));
        }
    }

    /** The user taps a notification while the app is closed: the activity starts afresh with its intent. */
    private void tapNotification(int id) throws Exception {
        NotificationManager manager = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(id);
        // A missing notification, or one without a content intent, has no tap to deliver, so the
        // run stops here.
        if (notification == null || notification.contentIntent == null) {
            throw new IllegalStateException("no notification " + id + " with a content intent");
        }
        PendingIntent tap = notification.contentIntent;
        if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) manager.cancel(id);
        // Forgotten, so a notification the restarted app posts under this id prints even if it is
        // the same object.
        shown.remove(id);
        // The old activity is torn down completely before a new one starts from the intent the
        // PendingIntent saved; startActivity then points the controller and the isolate handler at
        // the new activity.
        controller.pause().stop().destroy();
        startActivity(shadowOf(tap).getSavedIntent());
        settle(Duration.ofMillis(50));
    }

    /** Each notification posted or replaced since the last look prints once. */
    private void printNotifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            Notification notification = posted.getNotification();
            // An identity check: re-posting the same object prints nothing, while a new object
            // under the same id prints. Cancelled notifications stay in shown.
            if (shown.get(posted.getId()) == notification) continue;
            shown.put(posted.getId(), notification);
            // A missing title or text prints as the string "null", because String.valueOf of a
            // null CharSequence gives "null".
            print("notification", posted.getId(),
                    "title", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)),
                    "text", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
    }

    /** The system's permission dialog, answered. */
    private void answerPermission(String permission, boolean granted) {
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = pendingPermissionRequest();
        // The permission is set on the application even when no dialog is pending, so later
        // permission checks see the answer.
        if (granted) shadowOf(activity.getApplication()).grantPermissions(permission);
        else shadowOf(activity.getApplication()).denyPermissions(permission);
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            // Only the named permission, and only when granted, is reported granted. Example: a
            // request [CAMERA, RECORD_AUDIO] answered with grant CAMERA gives [GRANTED, DENIED].
            for (int i = 0; i < results.length; i++) {
                results[i] = request.requestedPermissions[i].equals(permission) && granted
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            // Recorded before the result is delivered, so pendingPermissionRequest treats this
            // request as answered from now on.
            answered = request;
            // Delivered as the system does: the activity's request is no longer in flight.
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        settle(Duration.ofMillis(50));
    }

    /** Runs the main looper, in clock steps, until done is set, a permission dialog waits, or 30 s pass. */
    private void settleUntil(AtomicBoolean done) {
        long end = System.currentTimeMillis() + 30_000;
        // A first idle runs everything due now, so a reply that arrives at once needs no 10 ms
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        printNotifications();
        // Stops while a dialog is open, so that the next input line, a grant or a deny, can answer
        // it.
        while (!done.get() && System.currentTimeMillis() < end
                && pendingPermissionRequest() == null) {
            step(10);
        }
    }

    private ShadowActivity.PermissionsRequest pendingPermissionRequest() {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Identity, not equality: a new request with the same permissions still counts as pending.
        return request == answered ? null : request;
    }

    private void settle(Duration time) {
        // The first idle runs even for 0 ms. Steps follow wall-clock time, so a 200 ms settle
        // makes about 20 steps of 10 ms.
        long end = System.currentTimeMillis() + time.toMillis();
        shadowOf(Looper.getMainLooper()).idle();
        printNotifications();
        while (System.currentTimeMillis() < end) step(10);
    }

    private void step(long millis) {
        try {
            // The real sleep gives background threads time to work. idleFor then moves the main
            // looper's clock forward by the same amount, so delayed messages fall due. An
            // interrupt is re-flagged, not swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        printNotifications();
    }

    private static List<Object> listOf(Object... values) {
        // Unlike List.of, this accepts nulls, which error details and messages can be.
        List<Object> list = new ArrayList<>();
        for (Object value : values) list.add(value);
        return list;
    }

    // Synchronized, so lines printed from different threads never interleave. Arguments alternate
    // key and value; an odd count, or a non-String key, ends up as IllegalStateException.
    static synchronized void print(Object... keysAndValues) {
        JSONObject out = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                out.put((String) keysAndValues[i], toJson(keysAndValues[i + 1]));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // org.json escapes "/" as "\/", and the replace undoes that. The flush sends each line out
        // as soon as it is printed.
        System.out.println(out.toString().replace("\\/", "/"));
        System.out.flush();
    }

    /** JSON input → the values Dart's standard codec would send. */
    static Object fromJson(Object value) throws Exception {
        // JSON null becomes Java null. Objects become LinkedHashMaps that keep the input's key
        // order, and arrays become lists.
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        // A Long that fits in 32 bits becomes an Integer, as Dart's codec sends small ints.
        // Example: 5 becomes Integer 5, while 3000000000 stays Long. Doubles, strings and booleans
        // pass unchanged.
        if (value instanceof Long && (Long) value == ((Long) value).intValue()) return ((Long) value).intValue();
        return value;
    }

    /** A decoded value → JSON; byte arrays print as {"bytes":length}. */
    static Object toJson(Object value) {
        try {
            if (value == null) return JSONObject.NULL;
            // Only the length of a byte array is printed: 1024 bytes print as {"bytes":1024}.
            if (value instanceof byte[]) return new JSONObject().put("bytes", ((byte[]) value).length);
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                }
                return object;
            }
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) array.put(toJson(item));
                return array;
            }
            // Other arrays, such as int[] or double[] from the codec, are wrapped element by
            // element into a JSON array.
            if (value.getClass().isArray()) return JSONObject.wrap(value);
            return value;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

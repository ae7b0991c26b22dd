/*
 * Exercises the model-store method channel from the Dart side. A local HTTP server on a free
 * loopback port serves the fixed MODEL bytes for downloads. Calls go in through the engine's Dart
 * executor, and every message the plugin sends back towards Dart is decoded and appended to events
 * in arrival order. Setup subscribes to the event channel before any test runs, so status events
 * reach the list. The tests cover downloads that succeed, fail on a 404 or have bad arguments,
 * file hashing and placing, the JSON form of download records, suppression of repeated events, and
 * the store's root, space, time zone and peer queries.
 */
package app.peers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kz.byfly.byfly_kids.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModelStorePluginTest {
    /**
     * Method calls go to this channel. Events come back on the same name with "/events" appended.
     */
    private static final String CHANNEL = "byfly/model_store";
    /**
     * Served for every download path; tests compare both the written file and the reported digest
     * against it.
     */
    private static final byte[] MODEL = "glTF model bytes".getBytes();
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Filled by the isolate handler set in start; tests read it only after idling the main looper,
     * where those messages are delivered.
     */
    private final List<Map<?, ?>> events = new ArrayList<>();
    private HttpServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which the tests read back with
        // getAddress().getPort() to build their URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches any path that no longer-prefixed context claims, so "/m1.glb"
        // gets MODEL while a later "/gone.glb" context takes precedence for that path.
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, MODEL.length);
            exchange.getResponseBody().write(MODEL);
            exchange.close();
        });
        server.start();
        example.Player.installProviders();
        example.Player.registerStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Replaces the handler for messages sent to Dart. Each message is decoded as a success
        // envelope and cast to a Map, and no reply is sent back.
        controller.get().getFlutterEngine().getDartExecutor().setDartIsolate((channel, message, reply) ->
                events.add((Map<?, ?>) StandardMethodCodec.INSTANCE.decodeEnvelope(message)));
        // Subscribes the way Dart would, so the plugin has a listener for its event stream before
        // any test starts a download.
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart(CHANNEL + "/events",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("listen", null)), reply -> { });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments come as alternating key and value, so ("id", "m1", "url", u) becomes {id=m1,
     * url=u}. An odd count fails at keysAndValues[i + 1].
     */
    private Object call(String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        // The one-element array tells "no answer yet" (the holder is null) apart from an answer
        // that is itself null (an array holding null).
        AtomicReference<Object[]> answer = new AtomicReference<>();
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart(CHANNEL,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
                reply -> answer.set(new Object[] {reply == null ? "notImplemented" : StandardMethodCodec.INSTANCE.decodeEnvelope(reply)}));
        // Replies come from background threads and are posted to the main looper, so the loop
        // idles the looper and sleeps 10 ms between checks, for at most 1000 rounds (about ten
        // seconds).
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() == null) Thread.sleep(10);
        }
        return answer.get()[0];
    }

    private static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, with negative bytes formatted unsigned (-1
        // gives "ff"), so a 32-byte digest gives 64 characters.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void downloadIsFetchedHashedAndReportedDone() throws Exception {
        File dest = new File(folder.getRoot(), "m1.glb");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/m1.glb";
        // The download answers with a map holding taskId, and the first event for it is already
        // "running" by the time the call returns.
        assertTrue(((Map<?, ?>) call("download", "id", "m1", "url", url, "dest", dest.getPath(), "bytes", MODEL.length)).containsKey("taskId"));
        assertEquals("running", events.get(0).get("state"));

        // Once the pending downloads complete, the loop polls for up to about five seconds until
        // the newest event reads "done". The list is known to be non-empty from the assertion
        // above.
        example.Player.completeDownloads();
        for (int i = 0; i < 500 && !"done".equals(events.get(events.size() - 1).get("state")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Map<?, ?> done = events.get(events.size() - 1);
        assertEquals("done", done.get("state"));
        // The final event carries the digest of the bytes that were written, and a later
        // downloadStatus call still reports "done".
        assertEquals(sha256(MODEL), done.get("sha256"));
        assertArrayEquals(MODEL, Files.readAllBytes(dest.toPath()));
        assertEquals("done", ((Map<?, ?>) call("downloadStatus", "id", "m1")).get("state"));
    }

    @Test
    public void aDownloadThatTheSystemFailedFailsItsRecord() throws Exception {
        server.createContext("/gone.glb", exchange -> {
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.glb";
        call("download", "id", "m4", "url", url, "dest", new File(folder.getRoot(), "m4.glb").getPath());
        example.Player.completeDownloads();
        // Asked through the downloader instance directly, the record of a download the system
        // failed reads "failed".
        Map<?, ?> status = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(controller.get()).syncDownload("m4");
        assertEquals("failed", status.get("state"));
    }

    @Test
    public void badDownloadArgumentsAnswerNullWithoutAnEvent() throws Exception {
        // An id containing a space or "!" and a relative dest are both rejected with a null
        // answer, and neither emits an event. Unknown ids give false for cancel and null for
        // status.
        assertNull(call("download", "id", "bad id!", "url", "u", "dest", "/abs/d"));
        assertNull(call("download", "id", "m2", "url", "http://127.0.0.1/x", "dest", "relative/d"));
        assertTrue(events.isEmpty());
        assertEquals(false, call("downloadCancel", "id", "nope"));
        assertNull(call("downloadStatus", "id", "nope"));
    }

    @Test
    public void filesAreHashedAndPlacedByMode() throws Exception {
        File source = folder.newFile("a.bin");
        Files.write(source.toPath(), MODEL);
        assertEquals(sha256(MODEL), call("sha256File", "path", source.getPath()));
        assertNull(call("sha256File", "path", "/no/such/file"));

        File copy = new File(folder.getRoot(), "copy.bin");
        // The "copy" mode keeps the source and "rename" moves it away. A relative source path,
        // with no mode given, answers false.
        assertEquals(true, call("place", "from", source.getPath(), "to", copy.getPath(), "mode", "copy"));
        assertTrue(source.exists() && copy.exists());
        File moved = new File(folder.getRoot(), "moved.bin");
        assertEquals(true, call("place", "from", source.getPath(), "to", moved.getPath(), "mode", "rename"));
        assertFalse(source.exists());
        assertArrayEquals(MODEL, Files.readAllBytes(moved.toPath()));
        assertEquals(false, call("place", "from", "relative.bin", "to", moved.getPath()));
    }

    @Test
    public void recordsRoundTripThroughJsonWithTheirDefaults() throws Exception {
        // The last three longs are the record's trailing fields. The record survives a round trip
        // through toJson and parseDownload, compared by JSON text.
        DownloadRecord record = new DownloadRecord("m1", 7L, "http://h/m1", "/d/m1", 10L, "Title", true, "done",
                null, "ab12", 10L, 1L, 2L);
        DownloadRecord back = ModelStoreFiles.parseDownload("m1", record.toJson());
        assertEquals(record.toJson().toString(), back.toJson().toString());
        // Missing fields fall back to -1 for downloadId and bytes, "active" for state and null for
        // error.
        DownloadRecord empty = ModelStoreFiles.parseDownload("x", new org.json.JSONObject());
        assertEquals(-1L, empty.downloadId);
        assertEquals(-1L, empty.bytes);
        assertEquals("active", empty.state);
        assertNull(empty.error);
    }

    @Test
    public void aRepeatedEventIsSentOnceUnlessForced() throws Exception {
        ModelDownloader downloader = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(controller.get());
        // Sent twice unchanged with force false, the second copy is dropped. The map with progress
        // 6 differs and is sent, and the same map again is sent only because force is true, giving
        // 3 events.
        downloader.emitEvent(ModelDownloader.buildStatusMap("m9", "running", 5L, 10L, null, null, null), false);
        downloader.emitEvent(ModelDownloader.buildStatusMap("m9", "running", 5L, 10L, null, null, null), false);
        downloader.emitEvent(ModelDownloader.buildStatusMap("m9", "running", 6L, 10L, null, null, null), false);
        downloader.emitEvent(ModelDownloader.buildStatusMap("m9", "running", 6L, 10L, null, null, null), true);
        // Event delivery is posted to the main looper, so the loop gives it 20 short idle rounds
        // before counting.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(3, events.size());
    }

    @Test
    public void storeAnswersItsRootSpaceZoneAndPeers() throws Exception {
        Map<?, ?> root = (Map<?, ?>) call("rootInfo");
        // With nothing installed, "peers" still lists 4 entries. The first reads installed false,
        // and opening a file from an absent peer answers null.
        assertTrue(new File((String) root.get("root")).isDirectory());
        assertEquals("private", root.get("mode"));
        assertTrue(((Number) call("freeSpace")).longValue() > 0);
        assertEquals(java.util.TimeZone.getDefault().getID(), call("timeZone"));
        List<?> peers = (List<?>) call("peers");
        assertEquals(4, peers.size());
        assertEquals(false, ((Map<?, ?>) peers.get(0)).get("installed"));
        assertNull(call("openPeerFile", "package", "kz.byfly.chats", "kind", "voice", "id16", "0123456789abcdef", "name", "a.bin"));
        assertEquals(false, call("closeFd", "fd", 12345));
        assertEquals("notImplemented", call("nope"));
    }
}

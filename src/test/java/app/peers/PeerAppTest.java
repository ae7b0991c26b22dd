/*
 * Checks how the model store treats other installed apps that publish models. Two peer packages
 * are installed from the same example/peer directory, one with the flag true and one with false,
 * and the test runs with example.SigningCertificates as a Robolectric shadow. The "peers" answer
 * and "copyPeerFile" are then compared between the two. The peer installed with true reports
 * signatureOk, lists its model rows and lets a file be copied with its digest and size. The other
 * reports installed but not signatureOk, has no rows and its copy answers null.
 */
package app.peers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kz.byfly.byfly_kids.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = example.SigningCertificates.class)
public class PeerAppTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<MainActivity> controller;

    /**
     * Uses the same call-and-poll pattern as the other model-store test: the one-element array
     * marks an answer that has arrived, even a null one, and the main looper is idled until it
     * does.
     */
    private Object call(String method, Object... keysAndValues) throws InterruptedException {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        AtomicReference<Object[]> answer = new AtomicReference<>();
        controller.get().getFlutterEngine().getDartExecutor().handleMessageFromDart("byfly/model_store",
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args)),
                reply -> answer.set(new Object[] {StandardMethodCodec.INSTANCE.decodeEnvelope(reply)}));
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer.get() == null) Thread.sleep(10);
        }
        return answer.get()[0];
    }

    @Test
    public void trustedPeerListsItsModelsAndItsFileIsCopied() throws Exception {
        // Setup happens inside the test, and the peers are installed only after the activity
        // exists, so "peers" must look them up at call time.
        example.Player.installProviders();
        example.Player.registerStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        example.Player.installPeer("kz.byfly.chats", new File("example/peer"), true);
        example.Player.installPeer("kz.byfly.taxi", new File("example/peer"), false);

        Map<String, Map<?, ?>> peers = new HashMap<>();
        // Peers are indexed by package so the assertions don't depend on the order in which the
        // list reports them.
        for (Object peer : (List<?>) call("peers")) peers.put((String) ((Map<?, ?>) peer).get("package"), (Map<?, ?>) peer);
        Map<?, ?> chats = peers.get("kz.byfly.chats");
        assertEquals(true, chats.get("installed"));
        assertEquals(true, chats.get("signatureOk"));
        assertTrue(((Number) chats.get("lastUpdateTime")).longValue() > 0);
        // Row 1 of the trusted peer is the voice model. Its "files" field is a JSON array text of
        // the file names, not a list.
        Map<?, ?> voice = (Map<?, ?>) ((List<?>) chats.get("rows")).get(1);
        assertEquals("voice", voice.get("kind"));
        assertEquals("0123456789abcdef", voice.get("id16"));
        assertEquals("[\"a.bin\",\"config.json\"]", voice.get("files"));
        assertEquals(true, peers.get("kz.byfly.taxi").get("installed"));
        assertEquals(false, peers.get("kz.byfly.taxi").get("signatureOk"));
        assertTrue(((List<?>) peers.get("kz.byfly.taxi").get("rows")).isEmpty());

        // The expected digest and size come from reading the peer's file on disk directly, so the
        // copy is checked against its true source.
        byte[] source = Files.readAllBytes(new File("example/peer/voice/0123456789abcdef/a.bin").toPath());
        StringBuilder sha256 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(source)) sha256.append(String.format("%02x", b));
        // The "models" subfolder is not created beforehand, so a successful copy has to create the
        // destination's parent directory.
        File dest = new File(folder.getRoot(), "models/a.bin");
        Map<?, ?> copied = (Map<?, ?>) call("copyPeerFile", "package", "kz.byfly.chats", "kind", "voice",
                "id16", "0123456789abcdef", "name", "a.bin", "dest", dest.getPath());
        assertEquals(sha256.toString(), copied.get("sha256"));
        assertEquals((long) source.length, ((Number) copied.get("bytes")).longValue());
        assertArrayEquals(source, Files.readAllBytes(dest.toPath()));
        // The peer whose signature is not accepted gets no copy, even for a file that exists in
        // the same directory.
        assertNull(call("copyPeerFile", "package", "kz.byfly.taxi", "kind", "voice",
                "id16", "0123456789abcdef", "name", "a.bin", "dest", dest.getPath()));
    }
}

/*
 * Starts the real activity and talks to its engine's Dart executor directly, with no looper
 * idling. The kids_push plugin must therefore answer deviceId synchronously. It must give a
 * lowercase UUID-shaped id and the same id on a second call, and it gives a null reply for a
 * method it does not know.
 */
package kz.byfly.byfly_kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Returns the raw reply buffer, which is null when no reply was sent during the call or when
     * the method is not implemented.
     */
    private static ByteBuffer call(DartExecutor messenger, String channel, String method) {
        AtomicReference<ByteBuffer> reply = new AtomicReference<>();
        messenger.handleMessageFromDart(channel,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, null)), reply::set);
        return reply.get();
    }

    @Test
    public void startedActivityAnswersDeviceIdThroughTheEngine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor messenger = activity.getFlutterEngine().getDartExecutor();

        Object first = StandardMethodCodec.INSTANCE.decodeEnvelope(call(messenger, "kz.byfly.kids_push", "deviceId"));
        Object second = StandardMethodCodec.INSTANCE.decodeEnvelope(call(messenger, "kz.byfly.kids_push", "deviceId"));
        // The pattern requires the 8-4-4-4-12 layout in lowercase hex. Equality with the second
        // answer shows the id is kept, not generated again per call.
        assertTrue(((String) first).matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(first, second);
        assertNull(call(messenger, "kz.byfly.kids_push", "noSuchMethod"));
    }
}

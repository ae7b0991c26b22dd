// Stand-in for Flutter's embedding (not served by any registry): the engine's messenger. Messages from
// Dart reach the handler set for their channel; messages towards Dart go to the isolate that is set,
// always on the main thread, as the engine delivers them.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DartIsolate isolate;

    /** The Dart side of the app: what receives the platform's messages. */
    public interface DartIsolate {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    public void setDartIsolate(DartIsolate isolate) {
        this.isolate = isolate;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        Runnable delivery = () -> {
            DartIsolate target = isolate;
            if (target != null) {
                target.onMessage(channel, message == null ? null : message.rewind(), callback == null ? reply -> { } : callback);
            } else if (callback != null) {
                callback.reply(null);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) delivery.run(); else mainHandler.post(delivery);
    }

    /** A message that Dart sent on channel: its handler answers through reply, or null when none is set. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, reply);
    }
}

// Stand-in for Flutter's embedding (not served by any registry): the channel messenger.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Sends a message towards Dart; the reply, if any, comes to callback. */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** The handler of the messages that Dart sends on channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}

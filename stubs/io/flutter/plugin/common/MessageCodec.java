// Stand-in for Flutter's embedding (not served by any registry): the message codec interface.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Turns messages into binary form and back. A null message maps to a null buffer and back. */
public interface MessageCodec<T> {
  /** Encodes the message; returns null for a null message. */
  ByteBuffer encodeMessage(T message);

  /** Decodes the buffer; returns null for a null buffer. */
  T decodeMessage(ByteBuffer message);
}

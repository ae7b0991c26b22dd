// Stand-in for Flutter's embedding (not served by any registry): the standard method call / envelope codec.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Method codec built on a {@link StandardMessageCodec}. A method call is the method name value
 * followed by the arguments value. A success envelope is byte 0 then the result value; an error
 * envelope is byte 1 then the code, message and details values (and optionally a stacktrace
 * value).
 */
public final class StandardMethodCodec implements MethodCodec {
  public static final StandardMethodCodec INSTANCE =
      new StandardMethodCodec(StandardMessageCodec.INSTANCE);

  private static final int SUCCESS = 0;
  private static final int ERROR = 1;

  private final StandardMessageCodec messageCodec;

  public StandardMethodCodec(StandardMessageCodec messageCodec) {
    this.messageCodec = messageCodec;
  }

  @Override
  public ByteBuffer encodeMethodCall(MethodCall methodCall) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    messageCodec.writeValue(stream, methodCall.method);
    messageCodec.writeValue(stream, methodCall.arguments);
    return toBuffer(stream);
  }

  @Override
  public MethodCall decodeMethodCall(ByteBuffer methodCall) {
    methodCall.order(ByteOrder.nativeOrder());
    Object method = messageCodec.readValue(methodCall);
    Object arguments = messageCodec.readValue(methodCall);
    if (method instanceof String && !methodCall.hasRemaining()) {
      return new MethodCall((String) method, arguments);
    }
    throw new IllegalArgumentException("Method call corrupted");
  }

  @Override
  public ByteBuffer encodeSuccessEnvelope(Object result) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(SUCCESS);
    messageCodec.writeValue(stream, result);
    return toBuffer(stream);
  }

  @Override
  public ByteBuffer encodeErrorEnvelope(
      String errorCode, String errorMessage, Object errorDetails) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(ERROR);
    messageCodec.writeValue(stream, errorCode);
    messageCodec.writeValue(stream, errorMessage);
    // The details are written exactly as given, even when they are a Throwable, unlike Flutter's
    // codec, which writes a Throwable's stack trace as a string in their place.
    messageCodec.writeValue(stream, errorDetails);
    return toBuffer(stream);
  }

  @Override
  public ByteBuffer encodeErrorEnvelopeWithStacktrace(
      String errorCode, String errorMessage, Object errorDetails, String errorStacktrace) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(ERROR);
    messageCodec.writeValue(stream, errorCode);
    messageCodec.writeValue(stream, errorMessage);
    messageCodec.writeValue(stream, errorDetails);
    messageCodec.writeValue(stream, errorStacktrace);
    return toBuffer(stream);
  }

  @Override
  public Object decodeEnvelope(ByteBuffer envelope) {
    envelope.order(ByteOrder.nativeOrder());
    if (!envelope.hasRemaining()) {
      throw new IllegalArgumentException("Envelope corrupted");
    }
    byte flag = envelope.get();
    if (flag == SUCCESS) {
      Object result = messageCodec.readValue(envelope);
      if (!envelope.hasRemaining()) {
        return result;
      }
    } else if (flag == ERROR) {
      Object code = messageCodec.readValue(envelope);
      Object message = messageCodec.readValue(envelope);
      Object details = messageCodec.readValue(envelope);
      Object stacktrace = null;
      if (envelope.hasRemaining()) {
        stacktrace = messageCodec.readValue(envelope);
      }
      if (code instanceof String
          && (message == null || message instanceof String)
          && (stacktrace == null || stacktrace instanceof String)
          && !envelope.hasRemaining()) {
        throw new FlutterException((String) code, (String) message, details);
      }
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }

  private static ByteBuffer toBuffer(ByteArrayOutputStream stream) {
    byte[] bytes = stream.toByteArray();
    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    buffer.flip();
    return buffer;
  }
}

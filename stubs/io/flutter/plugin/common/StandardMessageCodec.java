// Stand-in for Flutter's embedding (not served by any registry): the standard binary message codec.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codec for Flutter's standard binary format. Each value is a type byte followed by its payload in
 * native byte order. Sizes take one byte when below 254, otherwise 254 plus a 2-byte size or 255
 * plus a 4-byte size. Doubles and typed arrays are padded with zero bytes to their element
 * alignment, counted from the start of the message.
 *
 * <p>Subclasses may support more types by overriding {@link #writeValue} and {@link
 * #readValueOfType}.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

  private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;

  private static final byte NULL = 0;
  private static final byte TRUE = 1;
  private static final byte FALSE = 2;
  private static final byte INT = 3;
  private static final byte LONG = 4;
  private static final byte BIGINT = 5;
  private static final byte DOUBLE = 6;
  private static final byte STRING = 7;
  private static final byte BYTE_ARRAY = 8;
  private static final byte INT_ARRAY = 9;
  private static final byte LONG_ARRAY = 10;
  private static final byte DOUBLE_ARRAY = 11;
  private static final byte LIST = 12;
  private static final byte MAP = 13;
  private static final byte FLOAT_ARRAY = 14;

  public StandardMessageCodec() {}

  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) {
      return null;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, message);
    byte[] bytes = stream.toByteArray();
    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
    buffer.put(bytes);
    buffer.flip();
    return buffer;
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    message.order(ByteOrder.nativeOrder());
    Object value = readValue(message);
    if (message.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return value;
  }

  // ---- writing helpers ----

  /** Writes a size: one byte below 254, else 254 + 2 bytes (up to 0xffff), else 255 + 4 bytes. */
  protected static void writeSize(ByteArrayOutputStream stream, int value) {
    if (value < 0) {
      throw new IllegalArgumentException("Negative size: " + value);
    }
    if (value < 254) {
      stream.write(value);
    } else if (value <= 0xffff) {
      stream.write(254);
      writeChar(stream, value);
    } else {
      stream.write(255);
      writeInt(stream, value);
    }
  }

  /** Writes the low 16 bits of {@code value} in native byte order. */
  protected static void writeChar(ByteArrayOutputStream stream, int value) {
    if (LITTLE_ENDIAN) {
      stream.write(value & 0xff);
      stream.write((value >>> 8) & 0xff);
    } else {
      stream.write((value >>> 8) & 0xff);
      stream.write(value & 0xff);
    }
  }

  /** Writes a 32-bit int in native byte order. */
  protected static void writeInt(ByteArrayOutputStream stream, int value) {
    for (int i = 0; i < 4; i++) {
      int shift = LITTLE_ENDIAN ? 8 * i : 8 * (3 - i);
      stream.write((value >>> shift) & 0xff);
    }
  }

  /** Writes a 64-bit long in native byte order. */
  protected static void writeLong(ByteArrayOutputStream stream, long value) {
    for (int i = 0; i < 8; i++) {
      int shift = LITTLE_ENDIAN ? 8 * i : 8 * (7 - i);
      stream.write((int) ((value >>> shift) & 0xff));
    }
  }

  /** Writes a 32-bit float in native byte order. */
  protected static void writeFloat(ByteArrayOutputStream stream, float value) {
    writeInt(stream, Float.floatToIntBits(value));
  }

  /** Writes a 64-bit double in native byte order. */
  protected static void writeDouble(ByteArrayOutputStream stream, double value) {
    writeLong(stream, Double.doubleToLongBits(value));
  }

  /** Writes a size followed by the bytes. */
  protected static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
    writeSize(stream, bytes.length);
    stream.write(bytes, 0, bytes.length);
  }

  /** Pads with zero bytes until the stream size is a multiple of {@code alignment}. */
  protected static void writeAlignment(ByteArrayOutputStream stream, int alignment) {
    int mod = stream.size() % alignment;
    if (mod != 0) {
      for (int i = 0; i < alignment - mod; i++) {
        stream.write(0);
      }
    }
  }

  /** Writes a type byte and the payload of {@code value}. Override to support more types. */
  protected void writeValue(ByteArrayOutputStream stream, Object value) {
    if (value == null) {
      stream.write(NULL);
    } else if (value instanceof Boolean) {
      stream.write(((Boolean) value) ? TRUE : FALSE);
    } else if (value instanceof Number) {
      if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
        stream.write(INT);
        writeInt(stream, ((Number) value).intValue());
      } else if (value instanceof Long) {
        stream.write(LONG);
        writeLong(stream, (Long) value);
      } else if (value instanceof Double || value instanceof Float) {
        stream.write(DOUBLE);
        writeAlignment(stream, 8);
        writeDouble(stream, ((Number) value).doubleValue());
      } else if (value instanceof BigInteger) {
        stream.write(BIGINT);
        writeBytes(stream, ((BigInteger) value).toString(16).getBytes(StandardCharsets.UTF_8));
      } else {
        throw new IllegalArgumentException("Unsupported Number type: " + value.getClass());
      }
    } else if (value instanceof CharSequence) {
      stream.write(STRING);
      writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
    } else if (value instanceof byte[]) {
      stream.write(BYTE_ARRAY);
      writeBytes(stream, (byte[]) value);
    } else if (value instanceof int[]) {
      int[] array = (int[]) value;
      stream.write(INT_ARRAY);
      writeSize(stream, array.length);
      writeAlignment(stream, 4);
      for (int n : array) {
        writeInt(stream, n);
      }
    } else if (value instanceof long[]) {
      long[] array = (long[]) value;
      stream.write(LONG_ARRAY);
      writeSize(stream, array.length);
      writeAlignment(stream, 8);
      for (long n : array) {
        writeLong(stream, n);
      }
    } else if (value instanceof double[]) {
      double[] array = (double[]) value;
      stream.write(DOUBLE_ARRAY);
      writeSize(stream, array.length);
      writeAlignment(stream, 8);
      for (double d : array) {
        writeDouble(stream, d);
      }
    } else if (value instanceof float[]) {
      float[] array = (float[]) value;
      stream.write(FLOAT_ARRAY);
      writeSize(stream, array.length);
      writeAlignment(stream, 4);
      for (float f : array) {
        writeFloat(stream, f);
      }
    } else if (value instanceof List) {
      List<?> list = (List<?>) value;
      stream.write(LIST);
      writeSize(stream, list.size());
      for (Object item : list) {
        writeValue(stream, item);
      }
    } else if (value instanceof Map) {
      Map<?, ?> map = (Map<?, ?>) value;
      stream.write(MAP);
      writeSize(stream, map.size());
      for (Map.Entry<?, ?> entry : map.entrySet()) {
        writeValue(stream, entry.getKey());
        writeValue(stream, entry.getValue());
      }
    } else {
      throw new IllegalArgumentException(
          "Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
  }

  // ---- reading helpers ----

  /** Reads a size written by {@link #writeSize}. */
  protected static int readSize(ByteBuffer buffer) {
    if (!buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    int first = buffer.get() & 0xff;
    if (first < 254) {
      return first;
    } else if (first == 254) {
      return buffer.getChar();
    } else {
      int size = buffer.getInt();
      if (size < 0) {
        throw new IllegalArgumentException("Message corrupted");
      }
      return size;
    }
  }

  /** Reads a size followed by that many bytes. */
  protected static byte[] readBytes(ByteBuffer buffer) {
    int length = readSize(buffer);
    byte[] bytes = new byte[length];
    buffer.get(bytes);
    return bytes;
  }

  /** Skips padding so the buffer position is a multiple of {@code alignment}. */
  protected static void readAlignment(ByteBuffer buffer, int alignment) {
    int mod = buffer.position() % alignment;
    if (mod != 0) {
      buffer.position(buffer.position() + alignment - mod);
    }
  }

  /** Reads one value (type byte plus payload). */
  protected Object readValue(ByteBuffer buffer) {
    if (!buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    byte type = buffer.get();
    return readValueOfType(type, buffer);
  }

  /** Reads the payload of a value of the given type. Override to support more types. */
  protected Object readValueOfType(byte type, ByteBuffer buffer) {
    switch (type) {
      case NULL:
        return null;
      case TRUE:
        return Boolean.TRUE;
      case FALSE:
        return Boolean.FALSE;
      case INT:
        return buffer.getInt();
      case LONG:
        return buffer.getLong();
      case BIGINT:
        return new BigInteger(new String(readBytes(buffer), StandardCharsets.UTF_8), 16);
      case DOUBLE:
        readAlignment(buffer, 8);
        return buffer.getDouble();
      case STRING:
        return new String(readBytes(buffer), StandardCharsets.UTF_8);
      case BYTE_ARRAY:
        return readBytes(buffer);
      case INT_ARRAY:
        {
          int length = readSize(buffer);
          readAlignment(buffer, 4);
          int[] array = new int[length];
          for (int i = 0; i < length; i++) {
            array[i] = buffer.getInt();
          }
          return array;
        }
      case LONG_ARRAY:
        {
          int length = readSize(buffer);
          readAlignment(buffer, 8);
          long[] array = new long[length];
          for (int i = 0; i < length; i++) {
            array[i] = buffer.getLong();
          }
          return array;
        }
      case DOUBLE_ARRAY:
        {
          int length = readSize(buffer);
          readAlignment(buffer, 8);
          double[] array = new double[length];
          for (int i = 0; i < length; i++) {
            array[i] = buffer.getDouble();
          }
          return array;
        }
      case FLOAT_ARRAY:
        {
          int length = readSize(buffer);
          readAlignment(buffer, 4);
          float[] array = new float[length];
          for (int i = 0; i < length; i++) {
            array[i] = buffer.getFloat();
          }
          return array;
        }
      case LIST:
        {
          int length = readSize(buffer);
          List<Object> list = new ArrayList<>(length);
          for (int i = 0; i < length; i++) {
            list.add(readValue(buffer));
          }
          return list;
        }
      case MAP:
        {
          int length = readSize(buffer);
          Map<Object, Object> map = new HashMap<>();
          for (int i = 0; i < length; i++) {
            Object key = readValue(buffer);
            map.put(key, readValue(buffer));
          }
          return map;
        }
      default:
        throw new IllegalArgumentException("Message corrupted");
    }
  }
}

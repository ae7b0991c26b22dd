// Stand-in for SceneView's obfuscated name L3.c5_2 (b = InputStream.toByteBuffer(): the whole stream in a direct, native-order buffer).
package L3;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class c5_2 {
    private c5_2() {
    }

    public static ByteBuffer b(InputStream in) {
        try {
            byte[] bytes = in.readAllBytes();
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            buffer.put(bytes);
            buffer.rewind();
            return buffer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

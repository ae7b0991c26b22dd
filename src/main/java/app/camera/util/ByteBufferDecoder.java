/*
 * Checks an input's ByteBuffer before passing it to the subclass's decodeImage, so that
 * decodeImage gets a buffer whose backing array starts at index 0.
 */
package app.camera.util;

import buffers.InputBuffer;
import media.DecodeOutcome;

import java.nio.ByteBuffer;

public abstract class ByteBufferDecoder {
    public DecodeOutcome decode(InputBuffer decodeInput) {
        ByteBuffer buffer = decodeInput.buffer;
        // Forces a NullPointerException here if the input has no buffer.
        buffer.getClass();
        // Rejects a buffer that has a nonzero position, no accessible array, or a nonzero array
        // offset.
        Conditions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        return decodeImage(decodeInput, buffer);
    }

    public abstract DecodeOutcome decodeImage(InputBuffer decodeInput, ByteBuffer buffer);
}

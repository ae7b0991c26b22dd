/*
 * Checks an input's ByteBuffer before passing it to the subclass's decodeImage, so that
 * decodeImage gets a buffer whose backing array starts at index 0.
 */
package app.camera.util;

import androidx.media3.decoder.DecoderInputBuffer;
import androidx.media3.exoplayer.image.ImageDecoderException;

import java.nio.ByteBuffer;

public abstract class ByteBufferDecoder {
    public ImageDecoderException decode(DecoderInputBuffer decodeInput) {
        ByteBuffer buffer = decodeInput.data;
        // Forces a NullPointerException here if the input has no buffer.
        buffer.getClass();
        // Rejects a buffer that has a nonzero position, no accessible array, or a nonzero array
        // offset.
        Conditions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        return decodeImage(decodeInput, buffer);
    }

    public abstract ImageDecoderException decodeImage(DecoderInputBuffer decodeInput, ByteBuffer buffer);
}

// Stand-in for media3's ParserException factory under the callers' renamed name (media.MalformedDataError; callers pass (cause, message): swapped).
package media;

import androidx.media3.common.ParserException;

public final class MalformedDataError {
    private MalformedDataError() {
    }

    /** ParserException.createForMalformedContainer(message, cause); the call sites pass (cause, message). */
    public static ParserException of(Throwable cause, String message) {
        return ParserException.createForMalformedContainer(message, cause);
    }
}

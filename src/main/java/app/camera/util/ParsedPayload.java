/*
 * Copies a GestureCallback's payload and enabled values into typed final fields. A value of the
 * wrong type fails its cast at construction.
 */
package app.camera.util;

import channel.GestureCallback;

public final class ParsedPayload {
    public final Payload payload;
    public final Boolean throwExceptionWhenNotFound;

    public ParsedPayload(GestureCallback callback) {
        this.payload = (Payload) callback.payload;
        this.throwExceptionWhenNotFound = (Boolean) callback.enabled;
    }
}

/*
 * The game view's phase: IDLE (nothing placed), SEEKING (looking for a spot), PLACED, FLYING (a
 * ball or bubble in flight), CAPTURING, CAPTURED, GONE (fled). The router calls it ObjectState
 * (an import alias there); it is unrelated to the ring record app.ar.ObjectState. getName() is the
 * lower-case phase the "status" event reports.
 */
package app.ar;

import java.util.Locale;

public enum CaptureState {
    IDLE,
    SEEKING,
    PLACED,
    FLYING,
    CAPTURING,
    CAPTURED,
    GONE;

    public final String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

/*
 * Holds per-gesture state for a TouchEngine: the current TouchMode, a TouchPair, and lists of
 * pressed, moved and released entries, plus limits fixed in the constructor.
 */
package app.gesture;

import engine.TouchEngine;

import java.util.ArrayList;

public final class GestureSession {
    public final TouchEngine engine;
    public TouchMode mode;
    public TouchPair touchPair;

    public GestureSession(TouchEngine touchEngine) {
        this.engine = touchEngine;
        this.mode = TouchMode.NONE;
        this.touchPair = new TouchPair();
        this.pressed = new ArrayList();
        this.moved = new ArrayList();
        this.released = new ArrayList();
        this.maxPointers = 2;
        this.minSpan = 10;
        this.slop = 10;
        this.enabled = true;
    }
    public final ArrayList pressed;
    public final ArrayList moved;
    public final ArrayList released;
    public final int maxPointers;
    public final int minSpan;
    public final int slop;
    public final boolean enabled;

    /**
     * Clears the lists and returns to NONE but keeps touchPair's points, so readers after a reset
     * still see the last values.
     */
    public final void reset() {
        this.pressed.clear();
        this.moved.clear();
        this.released.clear();
        this.mode = TouchMode.NONE;
    }
}

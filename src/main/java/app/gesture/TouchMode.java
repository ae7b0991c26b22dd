/*
 * Enumerates the touch modes a GestureSession can be in; NONE is its default.
 */
package app.gesture;

import L3.a6_2;

public enum TouchMode {
    NONE,
    ORBIT,
    PAN,
    ZOOM;

    private static final X5.a_2 $ENTRIES = a6_2.a(values());
}

/*
 * Lists lift steps in declared order; their ordinals index SwitchMaps' LiftState table.
 */
package app.ar;

import L3.a6_2;
import X5.a_2;

public enum LiftState {
    NONE,
    POP,
    TO_DOOR,
    OPEN_IN,
    ENTER,
    CLOSE_IN,
    BUSY,
    FLUSH,
    OPEN_OUT,
    EXIT,
    HOME,
    SHRINK;

    private static final a_2 entries = a6_2.a(values());
}

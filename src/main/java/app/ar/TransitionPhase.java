/*
 * Lists the transition phases; their ordinals index SwitchMaps' phase table.
 */
package app.ar;

import L3.a6_2;
import X5.a_2;

public enum TransitionPhase {
    IDLE,
    RIM,
    INTO,
    OUT;

    private static final a_2 entries = a6_2.a(values());
}

/*
 * Builds tables that turn a TransitionPhase or LiftState ordinal into a fixed case number, so a
 * switch over those enums can branch on small constants. Each table is sized to the enum's
 * constant count at run time and filled once when the class loads.
 */
package app.ar;

public abstract /* synthetic */ class SwitchMaps {
    public static final int[] $SwitchMap$app$ar$TransitionPhase;
    public static final int[] $SwitchMap$app$ar$LiftState;

    static {
        int[] phases = new int[TransitionPhase.values().length];
        // Each assignment is guarded on its own, so a constant absent at run time only leaves its
        // slot at 0, which matches no numbered case, instead of failing class loading.
        try {
            phases[TransitionPhase.RIM.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            phases[TransitionPhase.INTO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            phases[TransitionPhase.OUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers follow the order the cases are listed, not declaration order: IDLE is
            // declared first but gets 4.
            phases[TransitionPhase.IDLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ar$TransitionPhase = phases;
        int[] states = new int[LiftState.values().length];
        try {
            states[LiftState.POP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.TO_DOOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.OPEN_IN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.ENTER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.CLOSE_IN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.BUSY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.FLUSH.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.OPEN_OUT.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.EXIT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.HOME.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            states[LiftState.SHRINK.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            // NONE likewise gets the last number, 12, though its ordinal is 0.
            states[LiftState.NONE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$ar$LiftState = states;
    }
}

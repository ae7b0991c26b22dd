/*
 * Lookup tables that turn ARCore TrackingFailureReason and TrackingState values into small case
 * numbers, indexed by each constant's ordinal; unlisted slots stay 0. Each assignment catches
 * NoSuchFieldError, so a library without a constant leaves that slot 0 instead of failing class
 * initialization.
 */
package app.ar;

import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;

public abstract class TrackingStateMaps {
    public static final int[] $SwitchMap$com$google$ar$core$TrackingFailureReason;
    public static final int[] $SwitchMap$com$google$ar$core$TrackingState;

    static {
        // The arrays are sized from values(), so every ordinal of the loaded library has a slot.
        int[] reasons = new int[TrackingFailureReason.values().length];
        try {
            reasons[TrackingFailureReason.EXCESSIVE_MOTION.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[TrackingFailureReason.INSUFFICIENT_FEATURES.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[TrackingFailureReason.INSUFFICIENT_LIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[TrackingFailureReason.CAMERA_UNAVAILABLE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            reasons[TrackingFailureReason.NONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$ar$core$TrackingFailureReason = reasons;
        int[] states = new int[TrackingState.values().length];
        try {
            states[TrackingState.TRACKING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            states[TrackingState.PAUSED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            states[TrackingState.STOPPED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$ar$core$TrackingState = states;
    }
}

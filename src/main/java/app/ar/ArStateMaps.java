/*
 * Builds three static lookup tables when the class loads: one for lifecycle events, one for ARCore
 * availability values and one for ARCore tracking failure reasons. Each table is indexed by a
 * constant's ordinal() and holds a case number from 1 upward for each listed constant. Switch code
 * can then branch on these numbers.
 */
package app.ar;

import androidx.lifecycle.Lifecycle;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.TrackingFailureReason;

public abstract class ArStateMaps {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;
    public static final int[] $SwitchMap$com$google$ar$core$ArCoreApk$Availability;
    public static final int[] $SwitchMap$com$google$ar$core$TrackingFailureReason;

    static {
        // The array length comes from values() at run time, so it fits the enum actually loaded.
        // Constants that are not listed keep 0, which matches no case.
        int[] lifecycleEvents = new int[Lifecycle.Event.values().length];
        // Each store sits in its own try. A constant missing from the loaded library then throws
        // NoSuchFieldError for that entry only, and the other entries stay set.
        try {
            lifecycleEvents[Lifecycle.Event.ON_RESUME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lifecycleEvents[Lifecycle.Event.ON_PAUSE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = lifecycleEvents;
        int[] availabilities = new int[ArCoreApk.Availability.values().length];
        try {
            availabilities[ArCoreApk.Availability.SUPPORTED_INSTALLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            availabilities[ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            availabilities[ArCoreApk.Availability.SUPPORTED_NOT_INSTALLED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            availabilities[ArCoreApk.Availability.SUPPORTED_APK_TOO_OLD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$ar$core$ArCoreApk$Availability = availabilities;
        // Case numbers follow the order the entries are written here, NONE as 1 through
        // CAMERA_UNAVAILABLE as 5, not the enum's declaration order.
        int[] failureReasons = new int[TrackingFailureReason.values().length];
        try {
            failureReasons[TrackingFailureReason.NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            failureReasons[TrackingFailureReason.EXCESSIVE_MOTION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            failureReasons[TrackingFailureReason.INSUFFICIENT_FEATURES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            failureReasons[TrackingFailureReason.INSUFFICIENT_LIGHT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            failureReasons[TrackingFailureReason.CAMERA_UNAVAILABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$google$ar$core$TrackingFailureReason = failureReasons;
    }
}

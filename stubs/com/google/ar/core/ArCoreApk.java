// Stand-in for ARCore (not served by any registry; a device service): the ARCore install and availability check.
package com.google.ar.core;

import android.app.Activity;
import android.content.Context;

import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

/**
 * Answers from two Java system properties instead of a device, so that every branch of a caller
 * can be reached without changing code:
 * <ul>
 *   <li>{@code arcore.availability}: an {@link Availability} constant name, default
 *       SUPPORTED_INSTALLED.</li>
 *   <li>{@code arcore.install}: an {@link InstallStatus} constant name, default INSTALLED; the
 *       special values {@code declined} and {@code incompatible} make requestInstall throw
 *       UnavailableUserDeclinedInstallationException or
 *       UnavailableDeviceNotCompatibleException.</li>
 * </ul>
 * The properties are read on every call. A value that names no constant throws
 * IllegalArgumentException.
 */
public final class ArCoreApk {
    static final String AVAILABILITY_PROPERTY = "arcore.availability";
    static final String INSTALL_PROPERTY = "arcore.install";

    private static final ArCoreApk INSTANCE = new ArCoreApk();

    private ArCoreApk() {
    }

    public static ArCoreApk getInstance() {
        return INSTANCE;
    }

    public Availability checkAvailability(Context context) {
        String value = System.getProperty(AVAILABILITY_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return Availability.SUPPORTED_INSTALLED;
        }
        try {
            return Availability.valueOf(value.trim().toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(
                    AVAILABILITY_PROPERTY + "=" + value + " names no ArCoreApk.Availability constant");
        }
    }

    public InstallStatus requestInstall(Activity activity, boolean userRequestedInstall)
            throws UnavailableDeviceNotCompatibleException, UnavailableUserDeclinedInstallationException {
        String value = System.getProperty(INSTALL_PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            return InstallStatus.INSTALLED;
        }
        String name = value.trim();
        if (name.equalsIgnoreCase("declined")) {
            throw new UnavailableUserDeclinedInstallationException("The user declined the ARCore installation");
        }
        if (name.equalsIgnoreCase("incompatible")) {
            throw new UnavailableDeviceNotCompatibleException("This device does not support ARCore");
        }
        try {
            return InstallStatus.valueOf(name.toUpperCase(java.util.Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(
                    INSTALL_PROPERTY + "=" + value + " names no ArCoreApk.InstallStatus constant"
                            + " (nor declined / incompatible)");
        }
    }

    /** Whether ARCore is supported and installed on the device. */
    public enum Availability {
        UNKNOWN_ERROR,
        UNKNOWN_CHECKING,
        UNKNOWN_TIMED_OUT,
        UNSUPPORTED_DEVICE_NOT_CAPABLE,
        SUPPORTED_NOT_INSTALLED,
        SUPPORTED_APK_TOO_OLD,
        SUPPORTED_INSTALLED;

        /** True while the check is still running, so asking again later may give another answer. */
        public boolean isTransient() {
            return this == UNKNOWN_CHECKING;
        }

        public boolean isSupported() {
            return this == SUPPORTED_NOT_INSTALLED || this == SUPPORTED_APK_TOO_OLD || this == SUPPORTED_INSTALLED;
        }

        public boolean isUnsupported() {
            return this == UNSUPPORTED_DEVICE_NOT_CAPABLE;
        }

        public boolean isUnknown() {
            return this == UNKNOWN_ERROR || this == UNKNOWN_CHECKING || this == UNKNOWN_TIMED_OUT;
        }
    }

    /** Result of an install request. */
    public enum InstallStatus {
        INSTALLED,
        INSTALL_REQUESTED
    }
}

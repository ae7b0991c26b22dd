/*
 * Builds a table from ArCoreApk.InstallStatus ordinals to switch case numbers: INSTALLED maps to
 * 1, INSTALL_REQUESTED to 2, and every other status stays 0.
 */
package app.ar;

import com.google.ar.core.ArCoreApk;

public abstract class ArInstallStatusMap {
    public static final int[] $SwitchMap$com$google$ar$core$ArCoreApk$InstallStatus;

    static {
        // Sizing the table from values() keeps every ordinal in range.
        int[] statuses = new int[ArCoreApk.InstallStatus.values().length];
        try {
            statuses[ArCoreApk.InstallStatus.INSTALLED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant missing in this ARCore version
        }
        try {
            statuses[ArCoreApk.InstallStatus.INSTALL_REQUESTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant missing in this ARCore version
        }
        $SwitchMap$com$google$ar$core$ArCoreApk$InstallStatus = statuses;
    }
}

// Stand-in for kotlin-stdlib's ExceptionsKt under the callers' renamed name (app.camera.util.ThrowableUtil).
package app.camera.util;

import kotlin.ExceptionsKt;

public final class ThrowableUtil {
    private ThrowableUtil() {
    }

    /** ExceptionsKt.addSuppressed: adds exception to the ones suppressed by target. */
    public static void addSuppressed(Throwable target, Throwable exception) {
        ExceptionsKt.addSuppressed(target, exception);
    }
}

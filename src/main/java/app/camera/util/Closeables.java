/*
 * R8 outline of Kotlin's use { } ending, kept under the name the app's files call: closeFinally of
 * kotlin-stdlib's CloseableKt.
 */
package app.camera.util;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class Closeables {
    private Closeables() {
    }

    /**
     * Closes closeable (a null is skipped). With a cause, a failure to close is added to it as
     * suppressed; without one, it is thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** The same for an AutoCloseable (kotlin-stdlib's kotlin.jdk7.AutoCloseableKt.closeFinally). */
    public static void closeFinally(AutoCloseable closeable, Throwable cause) {
        kotlin.jdk7.AutoCloseableKt.closeFinally(closeable, cause);
    }
}

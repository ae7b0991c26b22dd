/*
 * R8 outlines of Kotlin's runCatching steps, kept under the names the app's files call:
 * createFailure and throwOnFailure of kotlin-stdlib's ResultKt. log, report, capture and logError
 * are createFailure at call sites that drop or keep the result; the failure is made through
 * L3.x5_2, so callers that test for Q5.h see it.
 */
package app.camera.util;

public final class ErrorLogger {
    private ErrorLogger() {
    }

    /** createFailure(exception): the failed result value. */
    public static Object createFailure(Throwable exception) {
        return L3.x5_2.a(exception);
    }

    public static Object log(Throwable exception) {
        return L3.x5_2.a(exception);
    }

    public static Object report(Throwable exception) {
        return L3.x5_2.a(exception);
    }

    public static Object capture(Throwable exception) {
        return L3.x5_2.a(exception);
    }

    public static Object logError(Throwable exception) {
        return L3.x5_2.a(exception);
    }

    /** throwOnFailure(result): throws the exception of a failed result; other values return. */
    public static void throwOnFailure(Object result) {
        L3.x5_2.b(result);
    }
}

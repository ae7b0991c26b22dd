// Stand-in for kotlin-stdlib's obfuscated name: kotlin.AutoCloseableKt (a = closeFinally).
package L3;

public final class A6_2 {
    private A6_2() {
    }

    /** closeFinally(resource, cause): close, adding a close failure to cause as suppressed. */
    public static void a(AutoCloseable resource, Throwable cause) {
        kotlin.jdk7.AutoCloseableKt.closeFinally(resource, cause);
    }
}

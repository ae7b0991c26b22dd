// Stand-in for kotlin-stdlib's obfuscated name: kotlin.io.CloseableKt (a = closeFinally).
package L3;

import java.io.Closeable;

public final class t6_2 {
    private t6_2() {
    }

    /** closeFinally(closeable, cause): close, adding a close failure to cause as suppressed. */
    public static void a(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}

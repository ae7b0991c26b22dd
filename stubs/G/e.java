// Stand-in for androidx.tracing's obfuscated name G.e: androidx.tracing.Trace (e() = isEnabled,
// b(label) = beginSection).
package G;

public final class e {
    private e() {
    }

    public static boolean e() {
        return androidx.tracing.Trace.isEnabled();
    }

    public static void b(String label) {
        androidx.tracing.Trace.beginSection(label);
    }
}

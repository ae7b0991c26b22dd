// Stand-in for CameraX's obfuscated name: androidx.core.util.Preconditions as CameraX calls it (D0.d_2; g = checkState, a = checkArgument; callers pass (message, condition): swapped).
package D0;

import androidx.core.util.Preconditions;

public final class d_2 {
    private d_2() {
    }

    /** Preconditions.checkState(condition, message). */
    public static void g(String message, boolean condition) {
        Preconditions.checkState(condition, message);
    }

    /** Preconditions.checkArgument(condition, message). */
    public static void a(String message, boolean condition) {
        Preconditions.checkArgument(condition, message);
    }
}

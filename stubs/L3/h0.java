// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.Logger (L3.h0; a = d, k = w, b = e), writing to android.util.Log.
package L3;

import android.util.Log;

public final class h0 {
    private h0() {
    }

    /** Logger.d: a debug line. */
    public static void a(String tag, String message) {
        Log.d(tag, message);
    }

    /** Logger.w: a warning line. */
    public static void k(String tag, String message) {
        Log.w(tag, message);
    }

    /** Logger.e: an error line. */
    public static void b(String tag, String message) {
        Log.e(tag, message);
    }
}

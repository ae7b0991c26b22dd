// Stand-in for the camerax Flutter plug-in's error reporter under the callers' name diagnostics.ErrorLog: report(label, error) logs the failed callback.
package diagnostics;

import android.util.Log;

public class ErrorLog {
    public static void report(String label, Throwable error) {
        Log.e("CameraX", label, error);
    }
}

// Stand-in for CameraX's Logger (androidx.camera.core.Logger) (CameraX is not served) under the callers' name (app.camera.util.Logger), writing to android.util.Log.
package app.camera.util;

import android.util.Log;

public final class Logger {
    /** Longest tag android.util.Log accepts before API 26. */
    private static final int MAX_TAG_LENGTH = 23;

    private Logger() {
    }

    /** The tag as Log takes it: cut to 23 characters. */
    public static String tagFor(String tag) {
        return tag.length() <= MAX_TAG_LENGTH ? tag : tag.substring(0, MAX_TAG_LENGTH);
    }

    /** Whether Log writes lines of the level (Log.DEBUG = 3 …) under the tag. */
    public static boolean isLoggable(int level, String tag) {
        return Log.isLoggable(tag, level);
    }

    public static void debug(String tag, String message) {
        String truncated = tagFor(tag);
        if (isLoggable(Log.DEBUG, truncated)) {
            Log.d(truncated, message);
        }
    }

    public static void warn(String tag, String message) {
        String truncated = tagFor(tag);
        if (isLoggable(Log.WARN, truncated)) {
            Log.w(truncated, message);
        }
    }
}

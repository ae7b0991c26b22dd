/*
 * The display's rotation in degrees (0, 90, 180 or 270), read from the context's display on API 30
 * and later, else from the window manager's default display; 0 when neither is there.
 * getRotation and getDegrees give the same value under the names their callers use.
 */
package app.camera.util;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public final class DisplayRotation {
    private DisplayRotation() {
    }

    public static int getRotation(Context context) {
        return getDegrees(context);
    }

    public static int getDegrees(Context context) {
        Display display = null;
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                display = context.getDisplay();
            } catch (UnsupportedOperationException e) {
                // Not a visual context: the window manager's display below stands in.
            }
        }
        if (display == null) {
            Object service = context.getSystemService(Context.WINDOW_SERVICE);
            if (service instanceof WindowManager) {
                display = ((WindowManager) service).getDefaultDisplay();
            }
        }
        if (display == null) {
            return 0;
        }
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}

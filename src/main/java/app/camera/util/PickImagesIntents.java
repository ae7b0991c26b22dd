/*
 * Helpers for a pick-images request. One looks up an activity that handles the PICK_IMAGES action;
 * the other maps the request's type to a MIME type string.
 */
package app.camera.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import errors.UnhandledStateException;
import f.c_2;
import f.d_2;
import f.e;
import f.f_2;
import f6.i_2;

public abstract class PickImagesIntents {
    public static ResolveInfo resolvePickImagesActivity(Context context) {
        i_2.e("context", context);
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
        // resolveActivity returns null when no activity matches, so callers must handle a missing
        // picker.
        return packageManager.resolveActivity(intent, 1114112);
    }

    public static String getMimeTypeForRequest(f_2 input) {
        i_2.e("input", input);
        if (input instanceof d_2) {
            return "image/*";
        }
        if (input instanceof e) {
            return "video/*";
        }
        if (!(input instanceof c_2)) {
            throw new UnhandledStateException(0, 0);
        }
        return null;
    }
}

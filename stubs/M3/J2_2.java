// Stand-in for androidx.core's obfuscated name: ContextCompat.checkSelfPermission (a) and
// ActivityCompat.requestPermissions (d), handed on to androidx.core.
package M3;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class J2_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static void d(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}

// Stand-in for androidx.core's obfuscated name: NotificationManagerCompat (b = the system manager,
// a = notify), handed on to androidx.core.
package s0;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class g_2 {
    private final NotificationManagerCompat compat;
    public final NotificationManager b;

    public g_2(Context context) {
        compat = NotificationManagerCompat.from(context);
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void a(int id, Notification notification) {
        compat.notify(id, notification);
    }
}

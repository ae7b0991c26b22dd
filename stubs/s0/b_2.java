// Stand-in for androidx.core's obfuscated name: NotificationCompat.Builder, whose fields the callers set
// directly (p = the notification's small icon holder, e = title, f = text, g = content intent,
// h = priority); a() builds through androidx.core.
package s0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public final class b_2 {
    private final NotificationCompat.Builder builder;
    public final Notification p = new Notification();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public int h;

    public b_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    /** NotificationCompat.Builder.limitCharSequenceLength. */
    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > 5120) return text.subSequence(0, 5120);
        return text;
    }

    public final void d(o1.b_2 style) {
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(style.b));
    }

    /** Sets or clears a Notification flag, e.g. 16 = FLAG_AUTO_CANCEL. */
    public final void c(int flag, boolean value) {
        if (value) p.flags |= flag; else p.flags &= ~flag;
    }

    public final Notification a() {
        builder.setSmallIcon(p.icon).setContentTitle(e).setContentText(f).setContentIntent(g).setPriority(h)
                .setAutoCancel((p.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        return builder.build();
    }
}

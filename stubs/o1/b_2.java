// Stand-in for androidx.core's obfuscated name: NotificationCompat.BigTextStyle (b = the big text).
package o1;

public final class b_2 {
    public CharSequence b;
}

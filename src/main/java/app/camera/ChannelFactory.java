/*
 * Builds the notification channel of the pet reminders under PetReminders.CHANNEL_ID.
 */
package app.camera;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import app.camera.util.PetReminders;

public final class ChannelFactory {
    public static NotificationChannel create(String name) {
        return new NotificationChannel(PetReminders.CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}

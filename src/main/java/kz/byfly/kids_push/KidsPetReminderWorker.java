/*
 * The hourly reminder work that GarriDorPlugin's enable schedules: loads the saved settings, asks the
 * server and shows the reminder that the reply calls for. Without settings there is nothing to do.
 */
package kz.byfly.kids_push;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.camera.util.PetReminders;

import garridor.Config2;

import org.json.JSONObject;

public final class KidsPetReminderWorker extends Worker {
    public KidsPetReminderWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Config2 config = PetReminders.INSTANCE.loadConfig(context);
        if (config == null) return Result.success();
        try {
            JSONObject response = PetReminders.INSTANCE.postReminderRequest(config);
            PetReminders.INSTANCE.showReminder(context, config, response);
            return Result.success();
        } catch (Exception e) {
            // A failed request or an unreadable reply is tried again later.
            return Result.retry();
        }
    }
}

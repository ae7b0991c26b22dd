/*
 * Runs a plug-in's slow step off the main thread and answers its result on the main thread.
 * mode 0: ModelStorePlugin's async methods (runAsync, on DownloadExecutors.fixedPool): the task's
 * value, or an error named after the exception it threw.
 * mode 4: CameraController's camera error (reason, message) to its error callback, on the main thread.
 * mode 8: GarriDorPlugin's checkNow: the reminder request for the saved settings, then the reminder
 * the reply calls for; the answer is the server's JSON as a map, or {type:false, msg} on a failure.
 */
package app.peers;

import app.camera.util.PetReminders;

import garridor.Config2;
import garridor.GarriDorPlugin;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    private final Object first;
    private final Object owner;
    private final Object result;
    private final int mode;

    public DispatchTask(Object first, Object owner, Object result, int mode) {
        this.first = first;
        this.owner = owner;
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                Result reply = (Result) result;
                // The reply goes through a handler on the main looper: the same queue as
                // ModelStorePlugin's mainHandler, which is not named here so that this class
                // builds before the model store does.
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    Object value = ((e6.a_2) first).b();
                    main.post(() -> reply.success(value));
                } catch (Throwable t) {
                    main.post(() -> reply.error(t.getClass().getSimpleName(), t.getMessage(), null));
                }
                break;
            }
            case 4: {
                // CameraController.reportError posts this on the main thread: the controller's error
                // callback (the game view's SessionConfigurator 0 → reportCameraError) gets the reason
                // and the message.
                ((e6.p) first).invoke(owner, result);
                break;
            }
            case 8: {
                Config2 config = (Config2) first;
                GarriDorPlugin plugin = (GarriDorPlugin) owner;
                Object reply;
                try {
                    JSONObject response = PetReminders.INSTANCE.postReminderRequest(config);
                    PetReminders.INSTANCE.showReminder(plugin.appContext, config, response);
                    reply = PetReminders.INSTANCE.toMap(response);
                } catch (Exception e) {
                    Map<String, Object> failure = new HashMap<>();
                    failure.put("type", Boolean.FALSE);
                    failure.put("msg", String.valueOf(e.getMessage()));
                    reply = failure;
                }
                Object answer = reply;
                plugin.mainHandler.post(() -> ((Result) result).success(answer));
                break;
            }
            default:
                throw new IllegalStateException("DispatchTask mode " + mode);
        }
    }
}

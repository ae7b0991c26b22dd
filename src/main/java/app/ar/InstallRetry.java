/*
 * KidsArPlugin's re-check of a transient ARCore answer, posted 200 ms later with the next retry
 * number. kind 0: prepareAr's install step (answers "error" when the activity is gone); kind 1:
 * capabilities.
 */
package app.ar;

import android.app.Activity;

import io.flutter.plugin.common.MethodChannel.Result;

public final class InstallRetry implements Runnable {
    private final KidsArPlugin plugin;
    private final Result result;
    private final int retry;
    private final int kind;

    public InstallRetry(KidsArPlugin plugin, Result result, int retry, int kind) {
        this.plugin = plugin;
        this.result = result;
        this.retry = retry;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            plugin.sendCapabilities(result, retry + 1);
            return;
        }
        Activity activity = plugin.activity;
        if (activity == null) {
            result.success("error");
            return;
        }
        plugin.requestArInstall(activity, result, retry + 1);
    }
}

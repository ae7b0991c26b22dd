/*
 * Receives DownloadManager's ACTION_DOWNLOAD_COMPLETE for the app's own downloads and finishes the
 * model download it belongs to at once (ModelDownloader.syncDownload: move into place with
 * SHA-256, a "done" or "failed" record and event), so completion does not wait for the polling,
 * which runs only while an engine listens. The work runs on the downloader's "ms-dl" thread,
 * after any poll tick in progress; the broadcast is held open with goAsync until it ends, or for
 * at most FINISH_AFTER_MS, whichever comes first.
 */
package kz.byfly.byfly_model_store;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.peers.DownloadRecord;
import app.peers.ModelDownloader;
import app.peers.ModelStoreUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MsDownloadReceiver extends BroadcastReceiver {
    /** No flags; app.camera.DispatchRunnable reads it where it finishes a PendingResult once. */
    public static final int noFlags = 0;

    /** Android allows a goAsync broadcast about 10 s; the copy itself goes on after that. */
    private static final long FINISH_AFTER_MS = 9_000L;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) return;
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        if (downloadId < 0) return;
        final PendingResult pending = goAsync();
        // Both the worker and the time limit may finish the broadcast; only the first does,
        // because Android rejects a second finish.
        final AtomicBoolean finished = new AtomicBoolean();
        Runnable finish = () -> {
            if (finished.compareAndSet(false, true)) pending.finish();
        };
        new Handler(Looper.getMainLooper()).postDelayed(finish, FINISH_AFTER_MS);
        ModelDownloader downloader = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(context);
        downloader.scheduler.execute(() -> {
            try {
                for (DownloadRecord r : downloader.loadAll()) {
                    // Only the active record bound to this system download; a record that was
                    // restarted or cancelled meanwhile is left alone.
                    if (r.state.equals("active") && r.downloadId == downloadId) downloader.syncDownload(r.id);
                }
            } catch (Exception e) {
                ModelStoreUtils.logWarning("download " + downloadId + ": completion", e);
            } finally {
                finish.run();
            }
        });
    }
}

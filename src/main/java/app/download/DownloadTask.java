/*
 * One model download, posted by ArGameCallRouter to a view's download thread: an HTTP GET of url
 * into file (through file.part, renamed on success, so a broken transfer never leaves a partial
 * cache entry), then the kind's callback on the main thread.
 * Kind 5 is the model viewer: loadModelFromFile(file, "net") on success (a file that then fails
 * to load is deleted there), otherwise loadPendingFallback(); nothing happens once the viewer is
 * destroyed. Kind 3 is the game view, whose callback (TaskRunnable mode 0 on ArPlatformView) is
 * not in the build yet, so it and any other kind are refused at construction.
 */
package app.download;

import android.util.Log;

import app.ar.ArViewerPlatformView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {
    public static final int KIND_VIEWER = 5;

    public final String url;
    public final File file;
    public final Object target;
    public final int kind;

    public DownloadTask(String url, File file, Object target, int kind) {
        if (kind != KIND_VIEWER) {
            throw new IllegalStateException("DownloadTask kind " + kind
                    + " is not available: only kind 5 (the model viewer) has a callback in the build");
        }
        this.url = url;
        this.file = file;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        boolean ok = fetch();
        ArViewerPlatformView viewer = (ArViewerPlatformView) this.target;
        viewer.mainHandler.post(() -> {
            if (viewer.destroyed) {
                return;
            }
            if (ok) {
                viewer.loadModelFromFile(this.file, "net");
            } else {
                viewer.loadPendingFallback();
            }
        });
    }

    /**
     * GETs url into file. True only for a 2xx answer whose body was written in full; on any
     * other outcome neither file nor its .part stays behind.
     */
    public final boolean fetch() {
        File part = new File(this.file.getPath() + ".part");
        HttpURLConnection connection = null;
        int code = -1;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                File dir = this.file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16384];
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
                this.file.delete();
                if (part.renameTo(this.file)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.w("KidsAR", "download failed " + this.url + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        part.delete();
        this.file.delete();
        Log.i("KidsAR", "download failed code=" + code + " " + this.url);
        return false;
    }
}

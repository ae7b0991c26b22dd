/*
 * One model download, posted by ArGameCallRouter to a view's download thread: an HTTP GET of url
 * into file (through file.part, renamed on success, so a broken transfer never leaves a partial
 * cache entry), then the kind's callback on the main thread.
 * Kind 5 is the model viewer: loadModelFromFile(file, "net") on success (a file that then fails
 * to load is deleted there), otherwise loadPendingFallback(); nothing happens once the viewer is
 * destroyed. Kind 3 is the game view: TaskRunnable mode 0 on the view's main thread, with the
 * outcome and the HTTP code (-1 without an answer). Kind 4 is the pet view: CallbackTask kind 0 on
 * its main thread, with the load generation and the fallback asset given when the download was
 * asked for. Any other kind is refused at construction.
 */
package app.download;

import android.util.Log;

import app.ar.ArPlatformView;
import app.ar.ArViewerPlatformView;
import app.ar.CallbackTask;
import app.ar.KidsPetView;
import app.ar.TaskRunnable;

import f6.n_2;
import f6.o_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable {
    public static final int KIND_GAME = 3;
    public static final int KIND_PET = 4;
    public static final int KIND_VIEWER = 5;

    public final String url;
    public final File file;
    public final Object target;
    public final int kind;
    /** The last fetch's HTTP status, -1 when no answer came. */
    public int code = -1;
    /** The pet view's load generation and fallback asset (kind 4). */
    public int generation;
    public String fallback;

    public DownloadTask(String url, File file, Object target, int kind) {
        if (kind != KIND_GAME && kind != KIND_PET && kind != KIND_VIEWER) {
            throw new IllegalStateException("DownloadTask kind " + kind
                    + " is not available: only kinds 3 (the game view), 4 (the pet view) and 5 (the model viewer) have a callback");
        }
        this.url = url;
        this.file = file;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        boolean ok = fetch();
        if (this.kind == KIND_GAME) {
            ArPlatformView view = (ArPlatformView) this.target;
            n_2 done = new n_2();
            done.a = ok;
            o_2 error = new o_2();
            error.a = this.code;
            view.handler.post(new TaskRunnable(view, done, this.file, error, this.url));
            return;
        }
        if (this.kind == KIND_PET) {
            KidsPetView pet = (KidsPetView) this.target;
            n_2 done = new n_2();
            done.a = ok;
            pet.mainHandler.post(new CallbackTask(pet, this.generation, done, this.file, this.fallback));
            return;
        }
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
        this.code = -1;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            this.code = connection.getResponseCode();
            if (this.code >= 200 && this.code < 300) {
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
        Log.i("KidsAR", "download failed code=" + this.code + " " + this.url);
        return false;
    }
}

/*
 * Holds one of two jobs, chosen by the constructor that builds it. The first constructor sets mode
 * 0 and stores a view, a download outcome, a file and error details. The second sets mode 1 and
 * stores a result holder, a label, a task, state data and a callback. The four Object slots are
 * reused by both jobs and cast back in run, so each slot must hold the type its constructor put
 * there. In mode 0 the view loads the file or falls back. In mode 1 the task runs, and its success
 * or its Throwable goes to both the state data and the callback.
 */
package app.ar;

import android.os.Trace;

import androidx.lifecycle.B_2;

import e6.a_2;

import f6.i_2;
import f6.n_2;
import f6.o_2;

import java.io.File;

import N2.l_2;
import N2.y_2;
import N2.z_2;

public final class TaskRunnable implements Runnable {
    public final int mode;

    public final Object fourth;
    public final String label;
    public final Object second;
    public final Object target;
    public final Object third;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ArPlatformView arPlatformView = (ArPlatformView) this.target;
                n_2 downloadResult = (n_2) this.second;
                File file = (File) this.third;
                o_2 errorInfo = (o_2) this.fourth;
                // Once the view is disposed nothing happens; otherwise downloadResult.a picks
                // between loading the file under the "net" tag and logging the error code before
                // loading the fallback model.
                if (!arPlatformView.disposed) {
                    if (downloadResult.a) {
                        arPlatformView.loadModelFile(file, "net");
                        break;
                    } else {
                        ArPlatformView.logInfo("download failed code=" + errorInfo.a + " " + this.label);
                        arPlatformView.loadFallbackModel();
                        break;
                    }
                }
                break;
            default:
                l_2 results = (l_2) this.target;
                String sectionLabel = this.label;
                a_2 task = (a_2) this.second;
                B_2 stateData = (B_2) this.third;
                q0.i_2 resultCallback = (q0.i_2) this.fourth;
                results.getClass();
                // The flag is read once, before the try, so the finally block decides with the
                // same value that gated the calls above it, even if the underlying setting changes
                // while the task runs.
                boolean tracingEnabled = G.e.e();
                try {
                    if (tracingEnabled) {
                        i_2.e("label", sectionLabel);
                        G.e.b(sectionLabel);
                    }
                    try {
                        task.b();
                        z_2 success = l_2.c;
                        stateData.i(success);
                        resultCallback.b(success);
                    } catch (Throwable error) {
                        stateData.i(new y_2(error));
                        resultCallback.d(error);
                    }
                } finally {
                    if (tracingEnabled) {
                        Trace.endSection();
                    }
                }
                break;
        }
    }

    public TaskRunnable(ArPlatformView arPlatformView, n_2 downloadResult, File file, o_2 errorInfo, String label) {
        this.mode = 0;
        this.target = arPlatformView;
        this.second = downloadResult;
        this.third = file;
        this.fourth = errorInfo;
        this.label = label;
    }

    public TaskRunnable(l_2 results, String label, a_2 task, B_2 stateData, q0.i_2 resultCallback) {
        this.mode = 1;
        this.target = results;
        this.label = label;
        this.second = task;
        this.third = stateData;
        this.fourth = resultCallback;
    }
}

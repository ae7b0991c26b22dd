/*
 * Gathers unrelated one-argument callbacks into one class, selected by mode. first and second hold
 * the captured values, and a() casts them according to mode. Mode 0 composites the copied camera
 * preview under the GL frame and sends PNG bytes. Mode 1 reads an asset next to a base path. Mode
 * 2 reports share failures. Mode 3 merges a use case config. Modes 4, 5 and 8 forward a finished
 * deferred result or throwable to waiters. Modes 6, 7 and the default remove a callback, listener
 * or job.
 */
package app.ar;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.camera.util.AssetBuffers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * Generic deferred/async task handler with mode-based dispatch.
 *
 * <p>Mode 0 is used by {@link PixelCopyCallback2}: it receives the copied
 * camera preview (or {@code null}), draws it centre-cropped under the GL
 * frame and delivers the result as PNG bytes. The other modes resolve
 * model assets relative to a base path, report share failures, merge use
 * case configs and forward completion of deferred work.
 */
public final class DeferredTaskHandler implements e6.l_2 {
    /**
     * Fixed at construction. It decides how first and second are cast, so a mode that does not
     * match the stored types fails with ClassCastException.
     */
    public final int mode;

    public final Object first;
    public final Object second;

    /**
     * @param glBitmap Bitmap holding the GL frame.
     * @param callback Result sink for the PNG bytes.
     */
    public DeferredTaskHandler(ArPlatformView arPlatformView, Bitmap glBitmap, Result callback) {
        this.mode = 0;
        this.first = glBitmap;
        this.second = callback;
    }

    /**
     * The argument order is first, second, mode.
     */
    public DeferredTaskHandler(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.mode) {
            case 0:
                {
                    Bitmap bitmap = (Bitmap) this.first;
                    Result callback = (Result) this.second;
                    // Either the copied preview or null. Null skips compositing and sends the GL
                    // frame alone.
                    Bitmap preview = (Bitmap) obj;
                    // The labelled block lets a failed allocation break out and still encode the
                    // plain GL frame.
                    composite: {
                        if (preview != null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            Bitmap combined;
                            try {
                                combined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            } catch (Throwable th) {
                                break composite;
                            }
                            f6.i_2.b(combined);
                            float w = width;
                            float h = height;
                            // Scale the preview to cover the whole frame
                            float fMax = Math.max(w / preview.getWidth(), h / preview.getHeight());
                            // For example, a 1080×2400 frame with a 1080×1920 preview gives
                            // factors 1 and 1.25, so the preview becomes 1350×2400. The rectangle
                            // then runs from −135 to 1215, cropping both sides equally.
                            float scaledWidth = preview.getWidth() * fMax;
                            float scaledHeight = preview.getHeight() * fMax;
                            Canvas canvas = new Canvas(combined);
                            // Flag 2 is Paint.FILTER_BITMAP_FLAG, which smooths the scaled
                            // preview.
                            canvas.drawBitmap(preview, null,
                                    new RectF((w - scaledWidth) / 2.0F, (h - scaledHeight) / 2.0F,
                                            (w + scaledWidth) / 2.0F, (h + scaledHeight) / 2.0F),
                                    new Paint(2));
                            // The GL frame is drawn last, unscaled and on top, so the preview
                            // shows only where the frame is transparent.
                            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
                            bitmap = combined;
                        }
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    // The callback receives the bytes exactly once, whether or not compositing
                    // succeeded.
                    callback.success(byteArrayOutputStream.toByteArray());
                    return Q5.n_2.a;
                }
            case 1:
                {
                    io.github.sceneview.loaders.ModelLoader modelLoader = (io.github.sceneview.loaders.ModelLoader) this.first;
                    String basePath = (String) this.second;
                    String name = (String) obj;
                    f6.i_2.e("it", name);
                    // The asset manager comes from modelLoader.a.
                    AssetManager assets = modelLoader.a.getAssets();
                    f6.i_2.d("getAssets(...)", assets);
                    // Keep everything before the last '/' of the base path
                    int slash = basePath.lastIndexOf("/", n6.h.l(basePath));
                    if (slash != -1) {
                        basePath = basePath.substring(0, slash);
                    }
                    return AssetBuffers.read(assets, basePath + "/" + name);
                }
            case 2:
                {
                    W2.l_2 shareHandler = (W2.l_2) this.first;
                    Result callback = (Result) this.second;
                    // obj wraps a result. Q5.i_2.a gives its throwable, or null on success, and
                    // success does nothing here.
                    Object value = ((Q5.i_2) obj).a;
                    Throwable th = Q5.i_2.a(value);
                    if (th != null) {
                        Q4.d_2 pendingResult = (Q4.d_2) shareHandler.c;
                        // The pending result is marked and cleared before the error goes to
                        // callback.a, with the code "Share failed" and the throwable's message.
                        pendingResult.b.set(true);
                        pendingResult.a = null;
                        callback.error("Share failed", th.getMessage(), th);
                    }
                    return Q5.n_2.a;
                }
            case 3:
                {
                    HashMap map = (HashMap) this.first;
                    M.G_2 cameraInfo = (M.G_2) this.second;
                    G.X0_2 it = (G.X0_2) obj;
                    f6.i_2.e("it", it);
                    // Every key passed in must already be in the map, otherwise an
                    // IllegalArgumentException is thrown. The pair's two parts are merged with
                    // cameraInfo by it.r.
                    Object value = map.get(it);
                    if (value == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    S.e configPair = (S.e) value;
                    M.h1_2 mergeConfigs = it.r(cameraInfo, configPair.a, configPair.b);
                    f6.i_2.d("mergeConfigs(...)", mergeConfigs);
                    return mergeConfigs;
                }
            case 4:
                {
                    q6.F_2 deferred = (q6.F_2) this.first;
                    q6.r_2 waiter = (q6.r_2) this.second;
                    Throwable throwable = (Throwable) obj;
                    f6.i_2.e("<this>", deferred);
                    f6.i_2.e("destination", waiter);
                    // Cancellation is forwarded through s and any other throwable through f0. On
                    // success, deferred.e() is passed to S.
                    if (throwable != null) {
                        if (throwable instanceof CancellationException) {
                            ((q6.p0_2) waiter).s((CancellationException) throwable);
                        } else {
                            ((q6.s_2) waiter).f0(throwable);
                        }
                    } else {
                        Object completed = deferred.e();
                        ((q6.s_2) waiter).S(completed);
                    }
                    return Q5.n_2.a;
                }
            case 5:
                {
                    q0.i_2 completer = (q0.i_2) this.first;
                    q6.F_2 deferred = (q6.F_2) this.second;
                    Throwable throwable = (Throwable) obj;
                    // The same three-way split as mode 4, mapped onto the completer's c, d and b.
                    if (throwable != null) {
                        if (throwable instanceof CancellationException) {
                            completer.c();
                        } else {
                            completer.d(throwable);
                        }
                    } else {
                        completer.b(deferred.e());
                    }
                    return Q5.n_2.a;
                }
            case 6:
                {
                    ((r6.d_2) this.first).c.removeCallbacks((k0.u_2) this.second);
                    return Q5.n_2.a;
                }
            case 7:
                {
                    ((s.g_2) this.first).b.b((s.f_2) this.second);
                    return Q5.n_2.a;
                }
            case 8:
                {
                    List list = (List) this.first;
                    w.T0_2 waiterSet = (w.T0_2) this.second;
                    Throwable throwable = (Throwable) obj;
                    // Every waiter in the list gets the same outcome: the throwable, or Q5.n_2.a
                    // on success.
                    if (throwable != null) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            ((q6.s_2) (q6.r_2) iterator.next()).f0(throwable);
                        }
                    } else {
                        for (q6.r_2 waiter : (List<q6.r_2>) list) {
                            ((q6.s_2) waiter).S(Q5.n_2.a);
                        }
                    }
                    // Waiters are removed from waiterSet.f only after they are completed, and only
                    // while holding waiterSet.d.
                    synchronized (waiterSet.d) {
                        waiterSet.f.removeAll(list);
                    }
                    return Q5.n_2.a;
                }
            default:
                {
                    w.M1_2 resourcePool = (w.M1_2) this.first;
                    q6.p0_2 job = (q6.p0_2) this.second;
                    // The job is removed from w_3 while holding resourcePool.k.
                    synchronized (resourcePool.k) {
                        resourcePool.w_3.remove(job);
                    }
                    return Q5.n_2.a;
                }
        }
    }
}

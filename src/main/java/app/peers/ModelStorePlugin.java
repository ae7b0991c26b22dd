/*
 * Bridges a method channel and an event channel between the engine and the Android side of the
 * model store. Attaching stores the application context, registers this object on both channels,
 * adds the shared listener to the process-wide ModelDownloader, prunes old records and resumes
 * polling if a download was left active. Detaching reverses these steps and stops polling once no
 * listener remains. Incoming calls are dispatched by method name: cheap answers are given on the
 * calling thread, while file, hash, peer and download work is wrapped in a task and run on
 * StoreExecutors.pool.
 */
package app.peers;

import app.camera.LambdaDispatcher;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;

/**
 * Плагин store'а моделей: method channel {@code byfly/model_store} и event channel
 * {@code byfly/model_store/events} с уведомлениями о загрузках.
 * Тяжёлые операции выполняются в пуле {@link StoreExecutors#pool}.
 */
public final class ModelStorePlugin implements FlutterPlugin, MethodCallHandler, StreamHandler {

    /**
     * Method channel name; the event channel name extends it with "/events", and both must match
     * the names the other side of the bridge uses.
     */
    private static final String MS_TAG = "byfly/model_store";
    private static final String MS_EVENTS_TAG = "byfly/model_store/events";

    /**
     * Null means the plugin is not attached; onMethodCall checks it first and answers every call
     * with a "detached" error instead of using a stale context.
     */
    public Context appContext;
    public MethodChannel channel;
    public EventChannel stream;
    /**
     * Replaced by every new subscription and cleared on cancel or detach; volatile, so a write on
     * one thread is visible to reads on pool threads.
     */
    public volatile EventSink eventSink;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same instance is added to the downloader's listener set on attach and removed on detach,
     * so the removal finds exactly the object that was added.
     */
    public final LambdaDispatcher listener = new LambdaDispatcher(3, this);

    /** Аргументы package/kind/id16/name вызова; null, если хотя бы одного нет. */
    public static ArrayList<String> requireStringArgs(MethodCall call) {
        List<String> values = L3.A5_2.g(new String[]{getStringArg(call, "package"), getStringArg(call, "kind"),
                getStringArg(call, "id16"), getStringArg(call, "name")});
        for (String value : values) {
            if (value == null) return null;
        }
        // Values are copied into a mutable list sized to exactly four entries.
        ArrayList<String> args = new ArrayList<>(values.size());
        for (String value : values) {
            args.add(value);
        }
        return args;
    }

    /** Строковый аргумент вызова или null, если он отсутствует или не строка. */
    public static String getStringArg(MethodCall call, String key) {
        Object value = call.argument(key);
        // Non-string values count as missing, so an argument such as {"kind": 5} reads as null.
        if (value instanceof String) {
            return (String) value;
        }
        return null;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        appContext = binding.applicationContext;
        BinaryMessenger messenger = binding.binaryMessenger;
        channel = new MethodChannel(messenger, MS_TAG);
        channel.setMethodCallHandler(this);
        stream = new EventChannel(messenger, MS_EVENTS_TAG);
        stream.setStreamHandler(this);
        // The context must be set before this point, because the downloader singleton is looked up
        // through it.
        ModelDownloader dl = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(appContext);
        dl.listeners.add(listener);
        dl.pruneOld();
        // рестарт во время качания — поллим сразу при подключении движка.
        for (DownloadRecord rec : dl.loadAll()) {
            // Stops at the first active record, so polling is requested once however many
            // downloads are active.
            if ("active".equals(rec.state)) { dl.ensurePolling(); break; }
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // A null context means attach never ran or detach already ran, so there is no listener to
        // remove.
        if (appContext != null) {
            ModelDownloader dl = ModelDownloader.IMAGE_INFO_PROCESSOR.getInstance(appContext);
            CopyOnWriteArraySet<?> listeners = dl.listeners;
            listeners.remove(listener);
            // слушателей не осталось — останавливаем опрос загрузок.
            if (listeners.isEmpty()) {
                // Cancels and clears the poll future while holding the downloader's monitor;
                // cancel(false) lets a poll that is already running finish rather than
                // interrupting it.
                synchronized (dl) {
                    Future<?> poll = dl.pollTask;
                    if (poll != null) poll.cancel(false);
                    dl.pollTask = null;
                }
            }
        }
        // Handlers are unregistered before the fields are cleared, so no further calls or
        // subscriptions reach this instance.
        if (channel != null) channel.setMethodCallHandler(null);
        if (stream != null) stream.setStreamHandler(null);
        channel = null;
        stream = null;
        eventSink = null;
        appContext = null;
    }

    @Override
    public void onListen(Object args, EventSink events) {
        // Called when the event stream is subscribed; the sink from the newest subscription
        // replaces any earlier one.
        eventSink = events;
    }

    @Override
    public void onCancel(Object args) {
        eventSink = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        final Context ctx = appContext;
        if (ctx == null) { result.error("detached", "no context", null); return; }
        final String method = call.method;
        if (method == null) { result.notImplemented(); return; }

        switch (method) {
            case "timeZone":
                result.success(TimeZone.getDefault().getID());
                return;

            case "rootInfo":
                Q5.g_2[] peerRootArgs = new Q5.g_2[4];
                // The models folder is created before its path is returned, so the reported root
                // always exists; "shared" is true unless a ".share_off" marker file exists inside
                // it.
                File modelsDir = new File(ctx.getFilesDir(), "byfly_models");
                modelsDir.mkdirs();
                peerRootArgs[0] = new Q5.g_2("root", modelsDir.getAbsolutePath());
                peerRootArgs[1] = new Q5.g_2("mode", "private");
                peerRootArgs[2] = new Q5.g_2("shared", !new File(new File(ctx.getFilesDir(), "byfly_models"), ".share_off").exists());
                peerRootArgs[3] = new Q5.g_2("appId", ctx.getPackageName());
                result.success(R5.x_2.d(peerRootArgs));
                return;
            case "peers":
                runAsync(result, new PeersTask(ctx, 0)::invoke);
                return;

            // Файловые/хэш ops.
            case "place":
                runAsync(result, new FileOpTask(this, call, 1));
                return;

            // Закрыть ранее выданный fd, если он ещё числится открытым.
            case "closeFd":
                // Only a numeric "fd" argument is accepted. The descriptor is closed only if
                // FdRegistry.open still lists it, so closing the same token twice returns true and
                // then false.
                Object tokObj = call.argument("fd");
                Long fdToken = tokObj instanceof Number ? ((Number) tokObj).longValue() : null;
                boolean removed = false;
                if (fdToken != null) {
                    int intToken = (int) fdToken.longValue();
                    if (Body.allowed.remove(intToken)) {
                        // If close throws, the token has already left the registry, and the answer
                        // stays false.
                        try { ParcelFileDescriptor.adoptFd(intToken).close(); removed = true; } catch (IOException ignored) {}
                    }
                }
                result.success(removed);
                return;

            case "sha256File":
                // FileOpTask's last argument picks the operation: 0 hashes a file and 1 places
                // one.
                runAsync(result, new FileOpTask(this, call, 0));
                return;

            case "peerSha256":
                // DownloadBridgeTask's last argument picks the operation: 6 peer hash, 1 free
                // space, 0 copy, 5 open, 2 start, 4 cancel, 3 status.
                runAsync(result, new DownloadBridgeTask(this, call, ctx, 6));
                return;
            case "freeSpace":
                runAsync(result, new DownloadBridgeTask(this, call, ctx, 1));
                return;
            case "excludeFromBackup":
                result.success(Boolean.TRUE);
                return;

            case "copyPeerFile":
                runAsync(result, new DownloadBridgeTask(this, call, ctx, 0));
                return;
            case "openPeerFile":
                runAsync(result, new DownloadBridgeTask(this, call, ctx, 5));
                return;

            case "download":
                runAsync(result, new DownloadBridgeTask(this, call, ctx, 2));
                return;
            case "downloadCancel":
                runAsync(result, new DownloadBridgeTask(this, call, ctx, 4));
                return;
            case "downloadStatus":
                runAsync(result, new DownloadBridgeTask(this, call, ctx, 3));
                return;


            default:
                result.notImplemented();
                return;
        }
    }

    public void runAsync(Result result, e6.a_2 task) {
        // Wraps the task, the plugin and the result in a DispatchTask with mode 0 and returns at
        // once; the reply is left to that DispatchTask on a pool thread.
        DownloadExecutors.fixedPool.execute(new DispatchTask(task, this, result, 0));
    }

}

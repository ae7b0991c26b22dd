/*
 * Bridges a method channel to Android. enable saves settings under the cfg_ keys, creates a
 * notification channel and enqueues an hourly worker that needs a connected network. disable
 * cancels that work and clears the same keys, and the other methods answer check, permission, id
 * and launch queries. Engine attach supplies appContext and the channel handler, while activity
 * attach supplies the Activity that requestPermission and takeLaunchAction need; without an
 * Activity they fall back to false or null. A notification permission request spans two calls:
 * onMethodCall stores the result in pendingPermissionResult and onRequestPermissionsResult
 * completes it later. Checks run one at a time
 * on executor.
 */
package garridor;

import M3.J2_2;

import R5.x_2;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.camera.util.PetReminders;

import app.peers.DispatchTask;

import io.flutter.embedding.engine.FlutterEngineConnectionRegistry.FlutterEngineActivityPluginBinding;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kz.byfly.kids_push.KidsPetReminderWorker;

/**
 * Платформенный MethodChannel для периодической проверки через WorkManager,
 * запроса разрешения на уведомления и стабильного device_id.
 *
 * Конфиг (base_url/hashcode/kid_token/channel_name…) сохраняется в SharedPreferences.
 */
public final class GarriDorPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, RequestPermissionsResultListener {

    /**
     * Name the channel is created with in onAttachedToEngine; the calling side must use the same
     * string to reach onMethodCall.
     */
    public static final String CHANNEL_NAME = "kz.byfly.kids_push";
    /**
     * One preferences file holds the config, the permission flag and the install id, always opened
     * in MODE_PRIVATE.
     */
    static final String PREFS = "kids_push";
    /**
     * Appended to both the enqueue and the cancel operation names, so enable and disable address
     * the same unique periodic work.
     */
    static final String WORK_TAG = "kids_pet_reminder";
    /**
     * All keys with the cfg_ prefix hold the enable config, and disable removes every one of them.
     */
    private static final String KEY_BASE_URL = "cfg_base_url";
    private static final String KEY_HASHCODE = "cfg_hashcode";
    private static final String KEY_KID_TOKEN = "cfg_kid_token";
    private static final String KEY_DEVICE_ID = "cfg_device_id";
    private static final String KEY_LANG = "cfg_lang";
    private static final String KEY_CHANNEL = "cfg_channel_name";
    private static final String KEY_CHANNEL_DESC = "cfg_channel_desc";
    /** Необязательный параметр devAt; без него ключ удаляется. */
    private static final String KEY_DEV_AT = "cfg_dev_at";
    /**
     * Set when the permission dialog is requested; disable keeps it, so permissionStatus still
     * reports denied afterwards instead of notDetermined.
     */
    private static final String KEY_PERM_ASKED = "permission_asked";
    /**
     * Install id written by getDeviceId, distinct from cfg_device_id, which stores whatever id
     * enable received; disable leaves this key, so the id survives enable and disable cycles.
     */
    private static final String KEY_INSTALL_DEVICE_ID = "device_id";
    /**
     * Intent extra that takeLaunchAction reads and then removes.
     */
    private static final String EXTRA_ACTION = "kids_push_action";
    /**
     * Passed with the permission request and checked in b, so responses to other request codes are
     * left to other listeners.
     */
    private static final int REQ_NOTIF_PERMISSION = 19280;

    /**
     * Current Activity; null between onDetachedFromActivity and the next attach.
     */
    public Activity activity;
    /**
     * Kept so the listeners added in onAttachedToActivity can be removed from the same binding.
     */
    public ActivityPluginBinding activityBinding;
    /**
     * Set in onAttachedToEngine; every preferences and WorkManager access in onMethodCall goes
     * through it, so onMethodCall relies on engine attach having happened.
     */
    public Context appContext;
    public MethodChannel channel;
    /**
     * A single thread, so checkNow tasks run off the main thread one after another, in the order
     * they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Ожидающий результат запроса разрешения на уведомления (не больше одного одновременно).
    public Result pendingPermissionResult;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        appContext = binding.applicationContext;
        channel = new MethodChannel(binding.binaryMessenger, CHANNEL_NAME);
        // Registers this plugin as the call handler so calls reach onMethodCall;
        // onDetachedFromEngine undoes it by passing null.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        executor.shutdown();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        FlutterEngineActivityPluginBinding bindingImpl = (FlutterEngineActivityPluginBinding) binding;
        activity = bindingImpl.activity;
        // Подписываемся на результаты запроса разрешений.
        bindingImpl.addRequestPermissionsResultListener(this);
        // Both registrations made here are undone in onDetachedFromActivity through the same cast.
        bindingImpl.e.add(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is a full detach, so the listeners are removed before reattach
        // adds them again to the new binding.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Guards a detach that arrives without a prior attach.
        if (activityBinding != null) {
            ((FlutterEngineActivityPluginBinding) activityBinding).removeRequestPermissionsResultListener(this);
            ((FlutterEngineActivityPluginBinding) activityBinding).e.remove(this);
        }
        activityBinding = null;
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, final Result result) {
        // A null method name takes the same result.b path as an unknown method.
        String method = call.method;
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "enable": {
                String baseUrl = asString(call, "baseUrl");
                String hashcode = asString(call, "hashcode");
                String kidToken = asString(call, "kidToken");
                String deviceId = asString(call, "deviceId");
                String lang = asString(call, "lang");
                String channelName = asString(call, "channelName");
                String channelDesc = asString(call, "channelDescription");
                String devAt = asString(call, "devAt"); // опционально
                // Missing or empty lang becomes ru; the other missing strings become empty, so the
                // editor never stores null for them.
                if (lang == null || lang.isEmpty()) lang = "ru";
                if (baseUrl == null) baseUrl = "";
                if (kidToken == null) kidToken = "";
                if (hashcode == null) hashcode = "";
                if (channelName == null) channelName = "";
                if (channelDesc == null) channelDesc = "";

                // Only baseUrl and kidToken are required; if either is empty, result gets false
                // and nothing is saved or scheduled.
                if (baseUrl.isEmpty() || kidToken.isEmpty()) {
                    result.success(false);
                    break;
                }
                // Without a caller id the install id is used, so a call with no deviceId stores
                // the same UUID that the deviceId method returns.
                if (deviceId == null || deviceId.isEmpty()) deviceId = getDeviceId();

                // Сохраняем конфиг в SharedPreferences.
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                android.content.SharedPreferences.Editor ed = prefs.edit()
                        .putString(KEY_BASE_URL, baseUrl)
                        .putString(KEY_HASHCODE, hashcode)
                        .putString(KEY_KID_TOKEN, kidToken)
                        .putString(KEY_DEVICE_ID, deviceId)
                        .putString(KEY_LANG, lang)
                        .putString(KEY_CHANNEL, channelName)
                        .putString(KEY_CHANNEL_DESC, channelDesc);
                // Removing the key when devAt is absent stops a value from an earlier enable from
                // carrying over.
                if (devAt == null || devAt.isEmpty()) ed.remove(KEY_DEV_AT); else ed.putString(KEY_DEV_AT, devAt);
                // apply writes to disk asynchronously, but later reads in this process see the new
                // values at once.
                ed.apply();

                // Канал уведомлений с заданными именем и описанием.
                PetReminders.INSTANCE.createChannel(appContext, channelName, channelDesc);

                // Периодическая работа раз в час при подключённой сети, уникальное имя WORK_TAG.
                TimeUnit unit = TimeUnit.HOURS;
                WorkManager.getInstance(appContext).enqueueUniquePeriodicWork(WORK_TAG, ExistingPeriodicWorkPolicy.UPDATE,
                        new PeriodicWorkRequest.Builder(KidsPetReminderWorker.class, 1L, unit)
                                .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                                .build());
                // result gets true once the work is handed to WorkManager.
                result.success(true);
                break;
            }
            case "checkNow": {
                // A null cfg is answered at once with a map of type false and msg not enabled,
                // without using the executor.
                final Config2 cfg = PetReminders.INSTANCE.loadConfig(appContext);
                if (cfg == null) {
                    Q5.g_2[] pairs = new Q5.g_2[2];
                    pairs[0] = new Q5.g_2("type", Boolean.FALSE);
                    pairs[1] = new Q5.g_2("msg", "not enabled");
                    result.success(x_2.d(pairs));
                    break;
                }
                // Проверка выполняется в фоновом потоке.
                executor.execute(new DispatchTask(cfg, this, result, 8));
                break;
            }
            case "requestPermission": {
                // Before API 33 there is no runtime notification permission, so the answer is
                // whether notifications are enabled and no dialog is shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    result.success(new s0.g_2(appContext).b.areNotificationsEnabled());
                } else if (J2_2.a(appContext, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    result.success(true);
                } else {
                    final Activity host = activity;
                    // Only one request may be pending; a second call while the first waits gets
                    // false instead of replacing the stored result.
                    if (host == null || pendingPermissionResult != null) {
                        // Нет Activity или запрос уже идёт — отдаём false.
                        result.success(false);
                        break;
                    }
                    // Запоминаем callback — ответ придёт в b(...).
                    pendingPermissionResult = result;
                    // Отмечаем, что разрешение уже запрашивали (для permissionStatus).
                    SharedPreferences p = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    // Set before the dialog appears, so a dismissed dialog also counts as asked.
                    p.edit().putBoolean(KEY_PERM_ASKED, true).apply();
                    // The system response arrives in b with REQ_NOTIF_PERMISSION, which clears
                    // pendingPermissionResult and answers the stored result.
                    J2_2.d(host,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            REQ_NOTIF_PERMISSION);
                }
                break;
            }
            case "permissionStatus": {
                // «granted» | «denied» | «notDetermined».
                String s;
                // Below API 33 the answer is only granted or denied, never notDetermined.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    s = new s0.g_2(appContext).b.areNotificationsEnabled()
                            ? "granted" : "denied";
                } else if (J2_2.a(appContext, Manifest.permission.POST_NOTIFICATIONS)
                        == PackageManager.PERMISSION_GRANTED) {
                    s = "granted";
                } else {
                    SharedPreferences p = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    // On API 33 and later without the permission, the stored flag tells a request
                    // that was made, denied, from one never made, notDetermined.
                    s = p.getBoolean(KEY_PERM_ASKED, false) ? "denied" : "notDetermined";
                }
                result.success(s);
                break;
            }
            case "deviceId":
                // Creates and saves the install id on first use, so this call alone fixes the id
                // for later enable calls.
                result.success(getDeviceId());
                break;
            case "disable": {
                WorkManager.getInstance(appContext).cancelUniqueWork(WORK_TAG);
                // Only cfg_ keys are removed; permission_asked and the device_id install id stay.
                appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .remove(KEY_BASE_URL).remove(KEY_HASHCODE).remove(KEY_KID_TOKEN)
                        .remove(KEY_DEVICE_ID).remove(KEY_LANG).remove(KEY_CHANNEL)
                        .remove(KEY_CHANNEL_DESC).remove(KEY_DEV_AT).apply();
                result.success(true);
                break;
            }
            case "takeLaunchAction": {
                // Действие из интента запуска; отдаётся один раз и удаляется из интента.
                String action = null;
                Activity a0 = activity;
                // With no Activity, no launch intent or no extra, result gets null.
                if (a0 != null) {
                    android.content.Intent launch = a0.getIntent();
                    if (launch != null) {
                        String v = launch.getStringExtra(EXTRA_ACTION);
                        if (v != null) {
                            // Removing the extra makes a second call on the same intent return
                            // null.
                            launch.removeExtra(EXTRA_ACTION);
                            action = v;
                        }
                    }
                }
                result.success(action);
                break;
            }
            default:
                result.notImplemented();
        }
    }

    /**
     * Casts the value for key to String, so a non-string argument for any of the enable keys
     * throws ClassCastException.
     */
    private static String asString(MethodCall call, String key) {
        return call.argument(key);
    }

    /** Стабильный UUID установки, хранится в SharedPreferences. */
    public String getDeviceId() {
        // Uses device_id, not the cfg_device_id saved by enable; an empty stored value is replaced
        // just like a missing one.
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_DEVICE_ID, null);
        if (id == null || id.isEmpty()) {
            id = java.util.UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_DEVICE_ID, id).apply();
        }
        return id;
    }

    /** Результат системного запроса разрешения на уведомления. */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns false for other request codes so other listeners can handle them; true marks the
        // response as consumed.
        if (requestCode != REQ_NOTIF_PERMISSION) return false;
        Result pending = pendingPermissionResult;
        // A response with nothing pending is still consumed.
        if (pending == null) return true;
        // Cleared before answering, so a new requestPermission can start as soon as this one
        // completes.
        pendingPermissionResult = null;
        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // not granted.
        pending.success(grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        return true;
    }
}

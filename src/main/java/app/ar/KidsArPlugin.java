/*
 * Bridges the "kids_ar" method channel to ARCore availability checks, ARCore installation and the
 * Android camera permission, and registers three platform view factories. The engine and activity
 * lifecycle callbacks fill and clear context, activity and the permission listener, and the
 * handlers read these at call time. When they are missing, the handlers answer "error", "denied"
 * or a minimal map. A prepareAr call that lacks camera permission parks its reply in pendingResult
 * until onRequestPermissionsResult answers it. Transient ARCore answers are rechecked through the
 * main-thread handler every 200 ms instead of being answered at once.
 */
package app.ar;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import collection.MapUtils;
import compat.PermissionUtils;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets;
import io.flutter.embedding.engine.FlutterEngineConnectionRegistry.FlutterEngineActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodChannel.Result;
import app.sensor.SensorNameResolver;
import kotlin.Pair;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;

import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.WeakHashMap;

public final class KidsArPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, RequestPermissionsResultListener {
    public MethodChannel channel;
    public Context context;
    public Activity activity = null;
    public ActivityPluginBinding activityBinding = null;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed inverted to requestInstall, so the first call may show the install prompt and the
     * call after the user returns does not ask again. Any outcome other than INSTALL_REQUESTED
     * clears it.
     */
    public boolean installRequested = false;
    /**
     * Holds the reply of the one prepareAr waiting on the permission dialog; null means none is
     * waiting.
     */
    public Result pendingResult = null;
    /**
     * This and showRationale are captured just before the dialog opens, so the result handler can
     * compare the state before and after.
     */
    public long permissionRequestTime = 0;
    public boolean showRationale = false;

    /**
     * Replies once with "unsupported", "ready", "install_requested", "declined" or "error", or
     * defers the check without replying.
     */
    public final void requestArInstall(Activity activity, Result result, int retry) {
        ArCoreApk.Availability linksArAvailabilityNone = null;
        try {
            ArCoreApk arch = ArCoreApk.getInstance();
            linksArAvailabilityNone = arch.checkAvailability(activity);
        } catch (Throwable th) {
            // A failed check counts as UNKNOWN_ERROR, so the flow still ends in a reply.
            linksArAvailabilityNone = ArCoreApk.Availability.UNKNOWN_ERROR;
        }
        // While the answer is transient and retry is below 25, the check is handed to InstallRetry
        // 200 ms later and this call returns. At 25 or more, the current answer is used.
        if (linksArAvailabilityNone.isTransient() && retry < 25) {
            this.handler.postDelayed(new InstallRetry(this, result, retry, 0), 200L);
            return;
        }
        if (linksArAvailabilityNone == ArCoreApk.Availability.UNSUPPORTED_DEVICE_NOT_CAPABLE) {
            result.success("unsupported");
            return;
        }
        String outcome = "error";
        try {
            ArCoreApk arch2 = ArCoreApk.getInstance();
            ArCoreApk.InstallStatus status = arch2.requestInstall(activity, !this.installRequested);
            switch (status) {
                case INSTALLED:
                    this.installRequested = false;
                    outcome = "ready";
                    break;
                case INSTALL_REQUESTED:
                    this.installRequested = true;
                    outcome = "install_requested";
                    break;
                // Any other install status leaves the outcome at "error".
                default:
                    break;
            }
        } catch (UnavailableUserDeclinedInstallationException e) {
            this.installRequested = false;
            outcome = "declined";
        } catch (UnavailableDeviceNotCompatibleException e2) {
            this.installRequested = false;
            outcome = "unsupported";
        } catch (Throwable th2) {
            this.installRequested = false;
            outcome = "error";
        }
        result.success(outcome);
    }

    /**
     * Without a context, only "world" is reported.
     */
    public final void sendCapabilities(Result result, int retry) {
        ArCoreApk.Availability availability;
        Context localContext = this.context;
        if (localContext == null) {
            result.success(MapUtils.singletonMap(new Pair("world", true)));
            return;
        }
        try {
            ArCoreApk arch = ArCoreApk.getInstance();
            availability = arch.checkAvailability(localContext);
        } catch (Throwable th) {
            availability = ArCoreApk.Availability.UNKNOWN_ERROR;
        }
        // Same deferral as in requestArInstall, but with a limit of 15.
        if (availability.isTransient() && retry < 15) {
            this.handler.postDelayed(new InstallRetry(this, result, retry, 1), 200L);
            return;
        }
        boolean cameraGranted = PermissionUtils.checkPermission(localContext, "android.permission.CAMERA") == 0;
        String profile = SensorNameResolver.resolve(localContext, true);
        boolean hasCamera = false;
        // A sensor profile of "none" skips the camera hardware check, which leaves "cam" and
        // "camReady" false.
        if (!profile.equals("none")) {
            WeakHashMap views = CameraController.instances;
            hasCamera = CameraController.isCameraAvailable(localContext);
        }
        // Unknown availability is reported as supported, and "arUnknown" lets the two cases be
        // told apart. A supported device still needing the install gives "ar" true but "arReady"
        // false.
        boolean arSupported = availability.isSupported() || availability.isUnknown();
        boolean arReady = availability == ArCoreApk.Availability.SUPPORTED_INSTALLED && cameraGranted;
        boolean hasCamera2D = hasCamera && cameraGranted;
        // "lidar" and "people" are always false here, and "world" is always true.
        result.success(MapUtils.mapOf(new Pair[]{new Pair("ar", Boolean.valueOf(arSupported)), new Pair("arUnknown", Boolean.valueOf(availability.isUnknown())), new Pair("arReady", Boolean.valueOf(arReady)), new Pair("camera", cameraGranted ? "granted" : "denied"), new Pair("cam", Boolean.valueOf(hasCamera)), new Pair("camReady", Boolean.valueOf(hasCamera2D)), new Pair("sensor", profile), new Pair("lidar", false), new Pair("people", false), new Pair("world", true), new Pair("availability", availability.name())}));
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.context = binding.applicationContext;
        MethodChannel channel = new MethodChannel(binding.binaryMessenger, "kids_ar");
        channel.setMethodCallHandler(this);
        this.channel = channel;
        PlatformViewRegistry platformViewRegistry = binding.platformViewRegistry;
        BinaryMessenger binaryMessenger = binding.binaryMessenger;
        FlutterAssets flutterAssets = binding.flutterAssets;
        // "kids_ar/view" and "kids_ar/pet" share KidsViewFactory and differ by the ViewSupplier
        // index, 0 or 1.
        platformViewRegistry.registerViewFactory("kids_ar/view", new KidsViewFactory(binaryMessenger, flutterAssets, new ViewSupplier(this, 0)));
        platformViewRegistry.registerViewFactory("kids_ar/viewer", new ArViewFactory(binaryMessenger, flutterAssets));
        platformViewRegistry.registerViewFactory("kids_ar/pet", new KidsViewFactory(binaryMessenger, flutterAssets, new ViewSupplier(this, 1), (byte) 0));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        MethodChannel channel = this.channel;
        if (channel != null) {
            // Stops further channel calls. With context null, capabilities falls back to the
            // minimal map and cameraStatus to "denied".
            channel.setMethodCallHandler(null);
        }
        this.channel = null;
        this.context = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // The cast assumes an EngineActivityBinding; any other binding type throws
        // ClassCastException.
        FlutterEngineActivityPluginBinding engineBinding = (FlutterEngineActivityPluginBinding) binding;
        this.activity = engineBinding.activity;
        this.activityBinding = binding;
        // The listener is removed in onDetachedFromActivity, so permission results are routed only
        // while an activity is attached.
        engineBinding.addRequestPermissionsResultListener(this);
    }

    @Override
    public void onDetachedFromActivity() {
        ActivityPluginBinding activityPluginBinding = this.activityBinding;
        if (activityPluginBinding != null) {
            ((FlutterEngineActivityPluginBinding) activityPluginBinding).removeRequestPermissionsResultListener(this);
        }
        this.activityBinding = null;
        this.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        // Config changes reuse the full attach and detach paths, so the activity reference and the
        // listener are both refreshed.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        String str = call.method;
        if (str != null) {
            // Switches on the hash, then confirms with equals. A null or unknown method name
            // reaches notImplemented.
            switch (str.hashCode()) {
                case -1487597642:
                    if (str.equals("capabilities")) {
                        sendCapabilities(result, 0);
                        return;
                    }
                    break;
                case -1011421288:
                    if (str.equals("prepareAr")) {
                        Activity activity = this.activity;
                        // Both the permission request and the install need an activity.
                        if (activity == null) {
                            result.success("error");
                            return;
                        }
                        // 0 is the Android PERMISSION_GRANTED value.
                        if (PermissionUtils.checkPermission(activity, "android.permission.CAMERA") == 0) {
                            requestArInstall(activity, result, 0);
                            return;
                        }
                        // Only one permission dialog is tracked, so a second caller gets "busy"
                        // instead of overwriting the waiting reply.
                        if (this.pendingResult != null) {
                            result.success("busy");
                            return;
                        }
                        this.pendingResult = result;
                        this.permissionRequestTime = SystemClock.elapsedRealtime();
                        this.showRationale = PermissionUtils.shouldShowRationale(activity, "android.permission.CAMERA");
                        // Request code 7311 must match the check in onRequestPermissionsResult.
                        PermissionUtils.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 7311);
                        return;
                    }
                    break;
                case -933965961:
                    if (str.equals("cameraStatus")) {
                        Context context = this.context;
                        boolean granted = context != null && PermissionUtils.checkPermission(context, "android.permission.CAMERA") == 0;
                        result.success(granted ? "granted" : "denied");
                        return;
                    }
                    break;
            }
        }
        result.notImplemented();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other codes return false so other listeners can take them. A 7311 result
        // with no waiting reply is still consumed.
        if (requestCode != 7311) {
            return false;
        }
        Result callback = this.pendingResult;
        if (callback == null) {
            return true;
        }
        // Cleared before answering, so a new prepareAr is accepted once this one finishes.
        this.pendingResult = null;
        boolean granted = grantResults.length != 0 && grantResults[0] == 0;
        Activity activity = this.activity;
        // Falls back to the application context, so the stored mark can still be updated without
        // an activity.
        Context targetContext = activity != null ? activity : this.context;
        SharedPreferences prefs = targetContext != null ? targetContext.getSharedPreferences("kids_ar", 0) : null;
        // A grant wipes the earlier-denial mark.
        if (granted && prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor removed = editor.remove("camera_denied_once");
                if (removed != null) {
                    removed.apply();
                }
            }
        }
        if (granted && activity != null) {
            requestArInstall(activity, callback, 0);
            return true;
        }
        // Granted, but there is no activity to start the install, so the answer is "error".
        if (granted) {
            callback.success("error");
            return true;
        }
        // An empty result array is a plain denial and leaves the mark untouched.
        if (grantResults.length == 0) {
            callback.success("denied");
            return true;
        }
        boolean shouldShowRationale = activity != null ? PermissionUtils.shouldShowRationale(activity, "android.permission.CAMERA") : false;
        // Read before the mark is written below, so it reflects only earlier denials.
        boolean wasDeniedOnceBefore = prefs != null ? prefs.getBoolean("camera_denied_once", false) : false;
        boolean grantedInst = SystemClock.elapsedRealtime() - this.permissionRequestTime < 300;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                SharedPreferences.Editor marked = editor.putBoolean("camera_denied_once", true);
                if (marked != null) {
                    marked.apply();
                }
            }
        }
        // "blocked" needs the rationale flag false now, plus one of three things: the flag was
        // true before the request, an earlier denial was marked, or the answer came within 300 ms.
        // For example, a first denial after 2 s with no rationale before gives "denied" and sets
        // the mark. A later denial that leaves the flag false after it was true gives "blocked".
        callback.success(!shouldShowRationale && (this.showRationale || wasDeniedOnceBefore || grantedInst) ? "blocked" : "denied");
        return true;
    }
}

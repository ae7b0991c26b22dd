/*
 * Platform-view factory of "kids_ar/view" (the game view, ArPlatformView) and, built with the extra
 * byte argument, of "kids_ar/pet" (the pet view, KidsPetView). Creation arguments that are not a Map
 * become an empty map.
 */
package app.ar;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Which view a factory builds is fixed by the constructor it was made with, so registering both
 * kinds needs two factory instances.
 */
public final class KidsViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    private final FlutterAssets assets;
    /**
     * The supplier is invoked in each create call, so every view receives the activity current
     * when that view is built.
     */
    private final Function0<Activity> activity;
    private final boolean pet;

    public KidsViewFactory(BinaryMessenger messenger, FlutterAssets assets, Function0<Activity> activity) {
        // The codec decodes the creation arguments sent from Flutter into the args object that
        // create receives.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.assets = assets;
        this.activity = activity;
        this.pet = false;
    }

    /**
     * The byte's value is never read; it only selects this overload, so any byte yields a pet-view
     * factory.
     */
    public KidsViewFactory(BinaryMessenger messenger, FlutterAssets assets, Function0<Activity> activity, byte pet) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.assets = assets;
        this.activity = activity;
        this.pet = true;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // A null args also fails instanceof and gets an empty map.
        Map params = args instanceof Map ? (Map) args : new HashMap();
        if (pet) return new KidsPetView(context, viewId, params, messenger, assets, activity.invoke());
        return new ArPlatformView(viewId, assets, activity.invoke(), context, messenger, params);
    }
}

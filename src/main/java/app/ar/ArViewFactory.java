/*
 * Flutter platform view factory that builds one ArViewerPlatformView per requested view id,
 * handing each the messenger and ArContext given at construction.
 */
package app.ar;

import android.content.Context;

import app.camera.context.ArContext;
import app.camera.util.EmptyMaps;

import io.flutter.plugin.platform.f_2;
import io.flutter.plugin.platform.g_2;

import java.util.Map;

public final class ArViewFactory extends g_2 {
    public final ArContext assets;
    public final h5.f_2 messenger;

    public ArViewFactory(h5.f_2 messenger, ArContext arContext) {
        f6.i_2.e("messenger", messenger);
        super(h5.s_2.a);
        this.messenger = messenger;
        this.assets = arContext;
    }

    @Override // io.flutter.plugin.platform.g_2
    public final f_2 a(int viewId, Context context, Object args) {
        f6.i_2.e("context", context);
        // Creation arguments that are not a Map, including null, become EmptyMaps.INSTANCE, so the
        // view always gets a map to read options such as "background" from.
        Map params = args instanceof Map ? (Map) args : null;
        if (params == null) {
            params = EmptyMaps.INSTANCE;
        }
        return new ArViewerPlatformView(context, viewId, params, this.messenger, this.assets);
    }
}

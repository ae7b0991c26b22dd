/*
 * Flutter platform view factory that builds one ArViewerPlatformView per requested view id,
 * handing each the messenger and FlutterAssets given at construction.
 */
package app.ar;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterAssets;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class ArViewFactory extends PlatformViewFactory {
    public final FlutterAssets assets;
    public final BinaryMessenger messenger;

    public ArViewFactory(BinaryMessenger messenger, FlutterAssets assets) {
        super(StandardMessageCodec.INSTANCE);
        f6.i_2.e("messenger", messenger);
        this.messenger = messenger;
        this.assets = assets;
    }

    @Override
    public final PlatformView create(Context context, int viewId, Object args) {
        f6.i_2.e("context", context);
        // Creation arguments that are not a Map, including null, become EmptyMaps.INSTANCE, so the
        // view always gets a map to read options such as "background" from.
        Map params = args instanceof Map ? (Map) args : null;
        if (params == null) {
            params = R5.u_2.a;
        }
        return new ArViewerPlatformView(context, viewId, params, this.messenger, this.assets);
    }
}

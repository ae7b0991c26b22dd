// Stand-in for Flutter's embedding (not served by any registry): a plug-in attached to an engine.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What a plug-in gets from the engine. */
    class FlutterPluginBinding {
        /**
         * Public fields here stand in for the getters of Flutter's binding, such as
         * getApplicationContext(); there is no engine or texture registry.
         */
        public final Context applicationContext;
        public final BinaryMessenger binaryMessenger;
        public final PlatformViewRegistry platformViewRegistry;
        public final FlutterAssets flutterAssets;

        public FlutterPluginBinding(Context applicationContext, BinaryMessenger binaryMessenger,
                PlatformViewRegistry platformViewRegistry, FlutterAssets flutterAssets) {
            this.applicationContext = applicationContext;
            this.binaryMessenger = binaryMessenger;
            this.platformViewRegistry = platformViewRegistry;
            this.flutterAssets = flutterAssets;
        }
    }

    interface FlutterAssets {
        String getAssetFilePathByName(String assetFileName);
    }
}

// Stand-in for Flutter's embedding (not served by any registry): what an ActivityAware plug-in gets.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener;

public interface ActivityPluginBinding {
    Activity getActivity();

    void addRequestPermissionsResultListener(RequestPermissionsResultListener listener);

    void removeRequestPermissionsResultListener(RequestPermissionsResultListener listener);
}

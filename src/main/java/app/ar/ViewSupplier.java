/*
 * Hands the platform-view factories the plug-in's current activity at the moment a view is built
 * (kind 0: the game view's factory, kind 1: the pet view's).
 */
package app.ar;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

public final class ViewSupplier implements Function0<Activity> {
    private final KidsArPlugin plugin;
    private final int kind;

    public ViewSupplier(KidsArPlugin plugin, int kind) {
        this.plugin = plugin;
        this.kind = kind;
    }

    @Override
    public Activity invoke() {
        return plugin.activity;
    }
}

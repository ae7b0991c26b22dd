// Stand-in for a location plug-in's settings-success callback (Flutter plug-in code, not served): what LocationListenerApi.startResolution reports success to. The tree calls none of its members.
package app.location;

public interface SettingsSuccessCallback {
}

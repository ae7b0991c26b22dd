// Stand-in for a location plug-in's error callback (Flutter plug-in code, not served): what LocationListenerApi.startResolution reports failure to. The tree calls none of its members.
package errors;

public interface ErrorCallback {
}

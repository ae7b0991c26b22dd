// Stand-in for CameraX's FutureCallback (CameraX is not served; the tree names it app.futures.ReadyCallback; closeQuietly = onFailure).
package app.futures;

public interface ReadyCallback {
    void onSuccess(Object result);

    void closeQuietly(Throwable error);
}

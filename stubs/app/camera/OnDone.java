// Stand-in for an unidentified library type that the tree names app.camera.OnDone: the callback CleanupCoroutine runs after the close.
package app.camera;

public interface OnDone {
    Object invoke(Object value);
}

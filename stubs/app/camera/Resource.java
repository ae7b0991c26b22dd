// Stand-in for an unidentified library type that the tree names app.camera.Resource: what CleanupCoroutine closes.
package app.camera;

public interface Resource {
    void close();
}

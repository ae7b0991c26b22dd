// Stand-in for a CameraX resource that is closed when a capture fails (CameraX is not served) (the tree names it app.camera.core.CameraResource).
package app.camera.core;

public interface CameraResource extends AutoCloseable {
    @Override
    void close();
}

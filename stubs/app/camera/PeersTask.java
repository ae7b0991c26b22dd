// Stand-in for camera2-pipe's active camera (CameraX is not served; the tree names it app.camera.PeersTask, which is not app.peers.PeersTask). Only the type is used.
package app.camera;

public interface PeersTask {
}

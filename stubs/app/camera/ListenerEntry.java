// Stand-in for CameraX's listener entry (CameraX is not served) (the tree names it app.camera.ListenerEntry): a registered listener that may be marked to stay registered.
package app.camera;

public class ListenerEntry {
    public boolean keepRegistered;
}

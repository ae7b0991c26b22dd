// Stand-in for a CameraX listener list (CameraX is not served) (the tree names it app.camera.listeners.ListenerRegistry).
package app.camera.listeners;

import java.util.ArrayList;

public final class ListenerRegistry {
    public final ArrayList<Object> entries = new ArrayList<>();
}

/*
 * A prop spawned into the pet view's room (KidsPetView.spawnedItems): its entry holds the handle
 * of the prop's scene node, and PetSceneAction kind 3 drops the props whose handle was cleared.
 */
package app.ar;

import scene.SceneNode;

public final class PropEntry {
    public final Entry entry;

    public PropEntry(SceneNode handle) {
        this.entry = new Entry(handle);
    }

    /** The prop's handle: its node, or null once the prop is gone. */
    public static final class Entry {
        public SceneNode handle;

        public Entry(SceneNode handle) {
            this.handle = handle;
        }
    }
}

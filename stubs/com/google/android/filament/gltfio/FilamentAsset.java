// Stand-in for Filament (not served by any registry; a native renderer): a loaded glTF asset, kept as its entities, their glTF node names and its bounding box.
package com.google.android.filament.gltfio;

import com.google.android.filament.Box;
import com.google.android.filament.Entity;

/** What a model loader stand-in builds: a root entity, all entities and an axis-aligned box. */
public class FilamentAsset {
    private final int root;
    private final int[] entities;
    private final Box boundingBox;
    /** The glTF node name of each entity (null for the root and unnamed nodes). */
    private final String[] names;
    private FilamentInstance instance;

    public FilamentAsset(@Entity int root, @Entity int[] entities, Box boundingBox, String[] names) {
        this.root = root;
        this.entities = entities != null ? entities.clone() : new int[0];
        this.boundingBox = boundingBox != null ? boundingBox : new Box();
        this.names = names.clone();
    }

    /** The first entity whose glTF node is called name, or 0 when none is. */
    @Entity
    public int getFirstEntityByName(String name) {
        for (int i = 0; i < entities.length && i < names.length; i++) {
            if (names[i] != null && names[i].equals(name)) {
                return entities[i];
            }
        }
        return 0;
    }

    @Entity
    public int getRoot() {
        return root;
    }

    /** A copy of the entity list. */
    @Entity
    public int[] getEntities() {
        return entities.clone();
    }

    public Box getBoundingBox() {
        return boundingBox;
    }

    /** The asset's primary instance, the same object on every call. */
    public synchronized FilamentInstance getInstance() {
        if (instance == null) {
            instance = new FilamentInstance(this);
        }
        return instance;
    }
}

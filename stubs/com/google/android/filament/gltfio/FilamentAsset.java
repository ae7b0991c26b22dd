// Stand-in for Filament (not served by any registry; a native renderer): a loaded glTF asset, kept as its entities and bounding box.
package com.google.android.filament.gltfio;

import com.google.android.filament.Box;
import com.google.android.filament.Entity;

/** What a model loader stand-in builds: a root entity, all entities and an axis-aligned box. */
public class FilamentAsset {
    private final int root;
    private final int[] entities;
    private final Box boundingBox;
    private FilamentInstance instance;

    public FilamentAsset(@Entity int root, @Entity int[] entities, Box boundingBox) {
        this.root = root;
        this.entities = entities != null ? entities.clone() : new int[0];
        this.boundingBox = boundingBox != null ? boundingBox : new Box();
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

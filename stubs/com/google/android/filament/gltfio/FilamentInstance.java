// Stand-in for Filament (not served by any registry; a native renderer): one instance of a glTF asset in the scene.
package com.google.android.filament.gltfio;

import com.google.android.filament.Entity;

/** Shares its asset's root and entities. */
public class FilamentInstance {
    private final FilamentAsset asset;

    FilamentInstance(FilamentAsset asset) {
        this.asset = asset;
    }

    public FilamentAsset getAsset() {
        return asset;
    }

    @Entity
    public int getRoot() {
        return asset.getRoot();
    }

    @Entity
    public int[] getEntities() {
        return asset.getEntities();
    }
}

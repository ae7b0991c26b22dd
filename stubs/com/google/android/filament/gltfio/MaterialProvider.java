// Stand-in for Filament (not served by any registry; a native renderer): makes glTF material instances from a material key.
package com.google.android.filament.gltfio;

import com.google.android.filament.MaterialInstance;

public interface MaterialProvider {
    /** The shading features a glTF material asks for; plain public fields, all off by default. */
    class MaterialKey {
        public boolean doubleSided;
        public boolean unlit;
        public boolean hasVertexColors;
        public boolean hasBaseColorTexture;
        public boolean hasNormalTexture;
        public boolean hasOcclusionTexture;
        public boolean hasEmissiveTexture;
        public boolean hasMetallicRoughnessTexture;
        /** 0 = opaque, 1 = mask, 2 = blend. */
        public int alphaMode;

        public MaterialKey() {
        }
    }

    /** An instance for the key, or null when the provider has no material for it. */
    MaterialInstance createMaterialInstance(MaterialKey config, int[] uvmap, String label, String extras);
}

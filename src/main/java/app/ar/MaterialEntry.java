/*
 * Pairs a Filament material instance with an S4.b_2 stored as size, and holds only those two
 * values.
 */
package app.ar;

import com.google.android.filament.MaterialInstance;
import math3d.Vector3;

public final class MaterialEntry {
    public final MaterialInstance material;
    public final Vector3 size;

    public MaterialEntry(final MaterialInstance m, final Vector3 details) {
        this.material = m;
        this.size = details;
    }
}

/*
 * Pairs a Filament material instance with an S4.b_2 stored as size, and holds only those two
 * values.
 */
package app.ar;

import com.google.android.filament.MaterialInstance;

public final class MaterialEntry {
    public final MaterialInstance material;
    public final S4.b_2 size;

    public MaterialEntry(final MaterialInstance m, final S4.b_2 details) {
        this.material = m;
        this.size = details;
    }
}

/*
 * Holds a scene reference and three vectors for a plane. scale is the only mutable field, and
 * since the constructor does not set it, it stays 0 until assigned.
 */
package app.ar;

public final class PlaneData {
    public float scale;
    public final M5.o_2 scene;
    public final S4.b_2 position;
    public final S4.b_2 rotation;
    public final S4.b_2 offset;

    public PlaneData(final M5.o_2 sc, final S4.b_2 pos, final S4.b_2 max, final S4.b_2 off) {
        this.scene = sc;
        this.position = pos;
        this.rotation = max;
        this.offset = off;
    }
}

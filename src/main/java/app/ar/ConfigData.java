/*
 * Immutable record of an id, a scene, position and rotation vectors, an enabled flag, a mode
 * string and an origin vector. The constructor's last argument, off, becomes origin.
 */
package app.ar;

public final class ConfigData {
    public final String id;
    public final M5.o_2 scene;
    public final S4.b_2 position;
    public final S4.b_2 rotation;
    public final boolean enabled;
    public final String mode;
    public final S4.b_2 origin;

    public ConfigData(final String s, final M5.o_2 sc, final S4.b_2 pos, final S4.b_2 rot, final boolean bln, final String mod, final S4.b_2 off) {
        this.id = s;
        this.scene = sc;
        this.position = pos;
        this.rotation = rot;
        this.enabled = bln;
        this.mode = mod;
        this.origin = off;
    }
}

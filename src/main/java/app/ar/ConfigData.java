/*
 * Immutable record of an id, a scene, position and rotation vectors, an enabled flag, a mode
 * string and an origin vector. The constructor's last argument, off, becomes origin.
 */
package app.ar;

import math3d.Vector3;
import scene.SceneNode;

public final class ConfigData {
    public final String id;
    public final SceneNode scene;
    public final Vector3 position;
    public final Vector3 rotation;
    public final boolean enabled;
    public final String mode;
    public final Vector3 origin;

    public ConfigData(final String s, final SceneNode sc, final Vector3 pos, final Vector3 rot, final boolean bln, final String mod, final Vector3 off) {
        this.id = s;
        this.scene = sc;
        this.position = pos;
        this.rotation = rot;
        this.enabled = bln;
        this.mode = mod;
        this.origin = off;
    }
}

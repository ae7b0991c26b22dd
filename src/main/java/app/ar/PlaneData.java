/*
 * Holds a scene reference and three vectors for a plane. scale is the only mutable field, and
 * since the constructor does not set it, it stays 0 until assigned.
 */
package app.ar;

public final class PlaneData {
    public float scale;
    public final scene.SceneNode scene;
    public final math3d.Vector3 position;
    public final math3d.Vector3 rotation;
    public final math3d.Vector3 offset;

    public PlaneData(final scene.SceneNode sc, final math3d.Vector3 pos, final math3d.Vector3 max, final math3d.Vector3 off) {
        this.scene = sc;
        this.position = pos;
        this.rotation = max;
        this.offset = off;
    }
}

/*
 * Holds mutable motion and display state beside a fixed frame and viewport; the constructor only
 * sets starting values.
 */
package app.ar;

import scene.SceneNode;
import io.github.sceneview.node.SphereNode;
import math3d.Vector3;

public final class ArrowController {
    public final SphereNode frame;
    public final SceneNode viewport;
    public Vector3 position;
    public Vector3 velocity;
    public float gravity;
    public float lifetime;
    public float age;
    public float size;
    public float drag;
    public Vector3 shape;
    public float endScale;
    public float floorY;
    public boolean counted;

    /**
     * Radius and alpha start at 1, threshold at 0.05 and minDepth at -1e9; speed, acceleration and
     * damping start at 0 and arrived false.
     */
    public ArrowController(SphereNode frame, SceneNode viewport) {
        this.frame = frame;
        this.viewport = viewport;
        this.position = new Vector3(7, 0.0f, 0.0f, 0.0f);
        this.velocity = new Vector3(7, 0.0f, 0.0f, 0.0f);
        this.lifetime = 1.0f;
        this.size = 0.05f;
        this.shape = new Vector3(1.0f, 1.0f, 1.0f);
        this.endScale = 1.0f;
        this.floorY = -1.0E9f;
    }
}

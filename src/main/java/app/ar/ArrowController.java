/*
 * Holds mutable motion and display state beside a fixed frame and viewport; the constructor only
 * sets starting values.
 */
package app.ar;

import M5.o_2;
import M5.r_2;
import S4.b_2;

public final class ArrowController {
    public final r_2 frame;
    public final o_2 viewport;
    public b_2 position;
    public b_2 target;
    public float speed;
    public float radius;
    public float acceleration;
    public float threshold;
    public float damping;
    public b_2 color;
    public float alpha;
    public float minDepth;
    public boolean arrived;

    /**
     * Radius and alpha start at 1, threshold at 0.05 and minDepth at -1e9; speed, acceleration and
     * damping start at 0 and arrived false.
     */
    public ArrowController(r_2 frame, o_2 viewport) {
        this.frame = frame;
        this.viewport = viewport;
        this.position = new b_2(7, 0.0f, 0.0f, 0.0f);
        this.target = new b_2(7, 0.0f, 0.0f, 0.0f);
        this.radius = 1.0f;
        this.threshold = 0.05f;
        this.color = new b_2(1.0f, 1.0f, 1.0f);
        this.alpha = 1.0f;
        this.minDepth = -1.0E9f;
    }
}

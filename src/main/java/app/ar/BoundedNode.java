/*
 * ShapeBuilder's answer: the node it built and the node's bounds (min and max corners) in the
 * parent's space. An empty model has inverted bounds (min at +MAX, max at -MAX).
 */
package app.ar;

import math3d.Vector3;

import scene.SceneNode;

public final class BoundedNode {
    public final SceneNode node;
    public final Vector3 min;
    public final Vector3 max;

    public BoundedNode(SceneNode node, Vector3 min, Vector3 max) {
        this.node = node;
        this.min = min;
        this.max = max;
    }
}

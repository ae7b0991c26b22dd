/*
 * A node flying off the pet view's scene (KidsPetView.pendingClears): PetSceneAction kind 3 moves
 * it from start to end along an arc over 0.65 s while shrinking it from its scale at the start
 * (drift), then removes and destroys it. progress runs from 0 to 1.
 */
package app.ar;

import math3d.Vector3;

import scene.SceneNode;

public final class Petal {
    public final SceneNode node;
    public float progress;
    public final Vector3 start;
    public final Vector3 end;
    public final Vector3 drift;

    public Petal(SceneNode node, Vector3 start, Vector3 end, Vector3 drift) {
        this.node = node;
        this.start = start;
        this.end = end;
        this.drift = drift;
    }
}

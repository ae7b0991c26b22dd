/*
 * Mutable label record whose key, font, color, tag and endAlpha are fixed. The constructor starts
 * offset at -1 and scale at 1, baseColor at (0, 0, 1) and velocity as a fresh S4.e.
 */
package app.ar;

import math3d.Vector3;

public final class HeldItem {
    public float age;
    public float removeAge;
    public float distance;
    public final scene.SceneNode node;
    public Vector3 direction;
    public Vector3 start;
    public final String key;
    public final Float endAlpha;
    public final Vector3 color;
    public float spin;
    public dev.romainguy.kotlin.math.Quaternion lastRotation;
    public final String tag;
    public float lastScale;
    public Vector3 lastPosition;

    public HeldItem(String key, scene.SceneNode node, Vector3 color, String tag, Float endAlpha) {
        this.key = key;
        this.node = node;
        this.color = color;
        this.tag = tag;
        this.endAlpha = endAlpha;
        this.removeAge = -1.0f;
        // anchor and targetColor start as the same reference as color. Reassigning one of them
        // later leaves the others unchanged.
        this.lastPosition = color;
        this.lastRotation = new dev.romainguy.kotlin.math.Quaternion();
        this.lastScale = 1.0f;
        this.start = color;
        this.direction = new Vector3(0.0f, 0.0f, 1.0f);
    }
}

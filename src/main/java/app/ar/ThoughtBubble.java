/*
 * Holds one spawn's target, path and source. lifetime starts at -1 and tag at 0, and both stay
 * mutable.
 */
package app.ar;

import io.github.sceneview.node.PlaneNode;

public final class ThoughtBubble {
    public final PlaneNode node;
    public final SpriteAsset sprite;
    public final float source;
    public float closeAge;
    public float age;

    public ThoughtBubble(PlaneNode node, SpriteAsset sprite, float source) {
        this.node = node;
        this.sprite = sprite;
        this.source = source;
        this.closeAge = -1.0f;
    }
}

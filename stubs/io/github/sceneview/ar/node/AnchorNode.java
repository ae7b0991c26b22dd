// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): AnchorNode, a node that would follow an ARCore anchor.
package io.github.sceneview.ar.node;

import com.google.android.filament.Engine;

import scene.SceneNode;

/** The stand-in device tracks no anchors, so the node simply stays where it is put. */
public class AnchorNode extends SceneNode {
    public AnchorNode(Engine engine) {
        super(engine);
    }
}

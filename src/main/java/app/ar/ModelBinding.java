/*
 * Pairs an index and its edge index array with a MeshNode, which starts null, and a loaded flag.
 */
package app.ar;

import io.github.sceneview.node.MeshNode;

public final class ModelBinding {
    public final int[] edgeIndices;
    public final int index;
    public MeshNode mesh;
    public boolean dirty;

    public ModelBinding(int index, int[] edgeIndices) {
        this.index = index;
        this.edgeIndices = edgeIndices;
    }
}

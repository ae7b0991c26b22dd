// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ModelNode, a node showing a loaded glTF model instance.
package io.github.sceneview.node;

import scene.SceneNode;

import com.google.android.filament.Box;
import com.google.android.filament.gltfio.FilamentInstance;

import math3d.Vector3;

/**
 * The node's entity is the model instance's root entity, and its bounds are the asset's bounding
 * box (model space). getCenter/getBoundingCenter and getHalfExtent/getHalfExtents are the callers'
 * two spellings of each.
 */
public class ModelNode extends SceneNode {
    private final FilamentInstance modelInstance;

    public ModelNode(FilamentInstance modelInstance) {
        super(null, rootOf(modelInstance));
        this.modelInstance = modelInstance;
    }

    private static int rootOf(FilamentInstance modelInstance) {
        if (modelInstance == null) {
            throw new IllegalArgumentException("a model node needs a model instance");
        }
        return modelInstance.getRoot();
    }

    public FilamentInstance getModelInstance() {
        return modelInstance;
    }

    public Box getBoundingBox() {
        return modelInstance.getAsset().getBoundingBox();
    }

    /** The centre of the model's bounding box. */
    public Vector3 getCenter() {
        float[] c = getBoundingBox().getCenter();
        return new Vector3(c[0], c[1], c[2]);
    }

    public Vector3 getBoundingCenter() {
        return getCenter();
    }

    /** Half the model's bounding box size on each axis. */
    public Vector3 getHalfExtent() {
        float[] h = getBoundingBox().getHalfExtent();
        return new Vector3(h[0], h[1], h[2]);
    }

    public Vector3 getHalfExtents() {
        return getHalfExtent();
    }

    /** The full size of the bounding box. */
    public Vector3 getSize() {
        return getHalfExtent().times(2f);
    }
}

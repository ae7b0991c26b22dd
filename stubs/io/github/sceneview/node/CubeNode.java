// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): CubeNode, a mesh node showing a box.
package io.github.sceneview.node;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;

import math3d.Vector3;

import io.github.sceneview.geometries.Cube;

/** A Cube geometry of the given size (1 x 1 x 1 when null) around center (the origin when null). */
public class CubeNode extends MeshNode {
    public CubeNode(Engine engine, Vector3 size, Vector3 center, MaterialInstance materialInstance) {
        super(engine, new Cube(engine, size != null ? size : new Vector3(1f), center != null ? center : new Vector3()), materialInstance);
    }

    public CubeNode(Engine engine, Vector3 size, MaterialInstance materialInstance) {
        this(engine, size, null, materialInstance);
    }

    public Cube getCube() {
        return (Cube) getGeometry();
    }
}

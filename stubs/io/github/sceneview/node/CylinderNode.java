// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): CylinderNode, a mesh node showing a closed cylinder.
package io.github.sceneview.node;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;

import math3d.Vector3;

import io.github.sceneview.geometries.Cylinder;

/** A Cylinder geometry along Y; the short form takes radius 1, height 2 and 24 sides. */
public class CylinderNode extends MeshNode {
    public CylinderNode(Engine engine, float radius, float height, Vector3 center, int sideCount, MaterialInstance materialInstance) {
        super(engine, new Cylinder(engine, radius, height, center != null ? center : new Vector3(), sideCount), materialInstance);
    }

    public CylinderNode(Engine engine, MaterialInstance materialInstance) {
        this(engine, Cylinder.DEFAULT_RADIUS, Cylinder.DEFAULT_HEIGHT, null, Cylinder.DEFAULT_SIDE_COUNT, materialInstance);
    }

    public Cylinder getCylinder() {
        return (Cylinder) getGeometry();
    }
}

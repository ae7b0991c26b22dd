// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): PlaneNode, a mesh node showing a flat quad.
package io.github.sceneview.node;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;

import io.github.sceneview.geometries.Plane;

/**
 * A Plane geometry; a null size, center or normal takes the default (1 x 1, the origin, +Z).
 * The int last argument is Kotlin's default-argument mask as the callers pass it: null arguments
 * already mean the default, so it is not read.
 */
public class PlaneNode extends MeshNode {
    public PlaneNode(Engine engine, Vector3 size, Vector3 center, Vector3 normal, Float2 uvScale, MaterialInstance materialInstance) {
        super(engine, new Plane(engine, size != null ? size : Plane.DEFAULT_SIZE, center != null ? center : Plane.DEFAULT_CENTER,
                normal != null ? normal : Plane.DEFAULT_NORMAL, uvScale), materialInstance);
    }

    public PlaneNode(Engine engine, Vector3 size, Vector3 center, Vector3 normal, MaterialInstance materialInstance, int defaults) {
        this(engine, size, center, normal, (Float2) null, materialInstance);
    }

    public PlaneNode(Engine engine, Vector3 size, MaterialInstance materialInstance) {
        this(engine, size, null, null, (Float2) null, materialInstance);
    }

    public Plane getPlane() {
        return (Plane) getGeometry();
    }
}

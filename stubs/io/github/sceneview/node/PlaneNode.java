// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): PlaneNode, a mesh node showing a flat quad.
package io.github.sceneview.node;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;

import io.github.sceneview.geometries.Plane;

/**
 * A Plane geometry; a null size, center or normal takes the default (1 x 1, the origin, +Z).
 * The int last argument is Kotlin's default-argument mask as the callers pass it: bit i set gives
 * parameter i its default (size 1, center 2, normal 3).
 */
public class PlaneNode extends MeshNode {
    public PlaneNode(Engine engine, Vector3 size, Vector3 center, Vector3 normal, Float2 uvScale, MaterialInstance materialInstance) {
        super(engine, new Plane(engine, size != null ? size : Plane.DEFAULT_SIZE, center != null ? center : Plane.DEFAULT_CENTER,
                normal != null ? normal : Plane.DEFAULT_NORMAL, uvScale), materialInstance);
    }

    public PlaneNode(Engine engine, Vector3 size, Vector3 center, Vector3 normal, MaterialInstance materialInstance, int defaults) {
        this(engine, (defaults & 2) != 0 ? null : size, (defaults & 4) != 0 ? null : center,
                (defaults & 8) != 0 ? null : normal, (Float2) null, materialInstance);
    }

    public PlaneNode(Engine engine, Vector3 size, MaterialInstance materialInstance) {
        this(engine, size, null, null, (Float2) null, materialInstance);
    }

    public Plane getPlane() {
        return (Plane) getGeometry();
    }
}

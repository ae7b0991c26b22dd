// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): Plane, a flat quad Geometry facing a normal.
package io.github.sceneview.geometries;

import com.google.android.filament.Engine;
import com.google.android.filament.RenderableManager;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;
import dev.romainguy.kotlin.math.VectorKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Four vertices, two triangles. The quad spans size.x along the plane's right axis and size.y
 * along its up axis (size.z when size.y is 0, so (1, 0, 1) is a 1 x 1 quad), around center, facing
 * normal; uvScale repeats the texture.
 */
public class Plane extends Geometry {
    public static final Vector3 DEFAULT_SIZE = new Vector3(1f, 1f, 0f);
    public static final Vector3 DEFAULT_CENTER = new Vector3();
    public static final Vector3 DEFAULT_NORMAL = new Vector3(0f, 0f, 1f);

    private final Vector3 size;
    private final Vector3 center;
    private final Vector3 normal;

    public Plane(Engine engine, Vector3 size, Vector3 center, Vector3 normal, Float2 uvScale) {
        super(engine, RenderableManager.PrimitiveType.TRIANGLES, vertices(size, center, normal, uvScale), new int[]{0, 1, 2, 0, 2, 3});
        this.size = size;
        this.center = center;
        this.normal = normal;
    }

    public Vector3 getSize() {
        return size;
    }

    public Vector3 getCenter() {
        return center;
    }

    public Vector3 getNormal() {
        return normal;
    }

    private static List<Vertex> vertices(Vector3 size, Vector3 center, Vector3 normal, Float2 uvScale) {
        Vector3 n = VectorKt.normalize(normal);
        Vector3 helper = Math.abs(n.y) > 0.9f ? new Vector3(0f, 0f, -1f) : new Vector3(0f, 1f, 0f);
        Vector3 right = VectorKt.normalize(VectorKt.cross(helper, n));
        Vector3 up = VectorKt.cross(n, right);
        float width = size.x;
        float height = size.y != 0f ? size.y : size.z;
        Vector3 hr = right.times(width / 2f);
        Vector3 hu = up.times(height / 2f);
        Float2 uv = uvScale != null ? uvScale : new Float2(1f, 1f);
        List<Vertex> list = new ArrayList<>();
        list.add(new Vertex(center.minus(hr).minus(hu), n, new Float2(0f, 0f), null));
        list.add(new Vertex(center.plus(hr).minus(hu), n, new Float2(uv.x, 0f), null));
        list.add(new Vertex(center.plus(hr).plus(hu), n, new Float2(uv.x, uv.y), null));
        list.add(new Vertex(center.minus(hr).plus(hu), n, new Float2(0f, uv.y), null));
        return list;
    }
}

// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): Cube, a box Geometry.
package io.github.sceneview.geometries;

import com.google.android.filament.Engine;
import com.google.android.filament.RenderableManager;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;

import java.util.ArrayList;
import java.util.List;

/** A box of the given size around center: 4 vertices and 2 triangles per face. */
public class Cube extends Geometry {
    private final Vector3 size;
    private final Vector3 center;

    public Cube(Engine engine, Vector3 size, Vector3 center) {
        super(engine, RenderableManager.PrimitiveType.TRIANGLES, vertices(size, center), indices());
        this.size = size;
        this.center = center;
    }

    public Vector3 getSize() {
        return size;
    }

    public Vector3 getCenter() {
        return center;
    }

    private static List<Vertex> vertices(Vector3 size, Vector3 center) {
        Vector3 h = size.times(0.5f);
        Vector3[] normals = {
                new Vector3(1f, 0f, 0f), new Vector3(-1f, 0f, 0f), new Vector3(0f, 1f, 0f),
                new Vector3(0f, -1f, 0f), new Vector3(0f, 0f, 1f), new Vector3(0f, 0f, -1f)};
        List<Vertex> list = new ArrayList<>();
        for (Vector3 n : normals) {
            // two axes spanning the face
            Vector3 u = Math.abs(n.y) > 0.5f ? new Vector3(1f, 0f, 0f) : new Vector3(0f, 1f, 0f);
            Vector3 v = new Vector3(n.y * u.z - n.z * u.y, n.z * u.x - n.x * u.z, n.x * u.y - n.y * u.x);
            float[][] corners = {{-1f, -1f}, {1f, -1f}, {1f, 1f}, {-1f, 1f}};
            for (float[] c : corners) {
                Vector3 p = n.plus(u.times(c[0])).plus(v.times(c[1])).times(h);
                list.add(new Vertex(center.plus(p), n, new Float2((c[0] + 1f) / 2f, (c[1] + 1f) / 2f), null));
            }
        }
        return list;
    }

    private static int[] indices() {
        int[] out = new int[36];
        for (int face = 0; face < 6; face++) {
            int base = face * 4;
            int[] tri = {base, base + 1, base + 2, base, base + 2, base + 3};
            System.arraycopy(tri, 0, out, face * 6, 6);
        }
        return out;
    }
}

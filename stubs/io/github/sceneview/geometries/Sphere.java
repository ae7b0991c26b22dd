// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): Sphere, a UV-sphere Geometry.
package io.github.sceneview.geometries;

import com.google.android.filament.Engine;
import com.google.android.filament.RenderableManager;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;

import java.util.ArrayList;
import java.util.List;

/** (stacks + 1) x (slices + 1) vertices on a sphere of the given radius around center. */
public class Sphere extends Geometry {
    public static final float DEFAULT_RADIUS = 1f;
    public static final int DEFAULT_STACKS = 24;
    public static final int DEFAULT_SLICES = 24;

    private final float radius;
    private final Vector3 center;

    public Sphere(Engine engine, float radius, Vector3 center, int stacks, int slices) {
        super(engine, RenderableManager.PrimitiveType.TRIANGLES, vertices(radius, center, stacks, slices), indices(stacks, slices));
        this.radius = radius;
        this.center = center;
    }

    public float getRadius() {
        return radius;
    }

    public Vector3 getCenter() {
        return center;
    }

    private static void check(float radius, int stacks, int slices) {
        if (!(radius >= 0f) || stacks < 2 || slices < 3) {
            throw new IllegalArgumentException("a sphere needs radius >= 0, stacks >= 2 and slices >= 3");
        }
    }

    private static List<Vertex> vertices(float radius, Vector3 center, int stacks, int slices) {
        check(radius, stacks, slices);
        List<Vertex> list = new ArrayList<>();
        for (int stack = 0; stack <= stacks; stack++) {
            double phi = Math.PI * stack / stacks;
            for (int slice = 0; slice <= slices; slice++) {
                double theta = 2.0 * Math.PI * slice / slices;
                Vector3 normal = new Vector3((float) (Math.sin(phi) * Math.cos(theta)), (float) Math.cos(phi),
                        (float) (Math.sin(phi) * Math.sin(theta)));
                list.add(new Vertex(center.plus(normal.times(radius)), normal,
                        new Float2((float) slice / slices, (float) stack / stacks), null));
            }
        }
        return list;
    }

    private static int[] indices(int stacks, int slices) {
        int[] out = new int[stacks * slices * 6];
        int k = 0;
        for (int stack = 0; stack < stacks; stack++) {
            for (int slice = 0; slice < slices; slice++) {
                int a = stack * (slices + 1) + slice;
                int b = a + slices + 1;
                out[k++] = a;
                out[k++] = a + 1;
                out[k++] = b;
                out[k++] = b;
                out[k++] = a + 1;
                out[k++] = b + 1;
            }
        }
        return out;
    }
}

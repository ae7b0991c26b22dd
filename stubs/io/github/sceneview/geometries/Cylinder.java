// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): Cylinder, a closed cylinder Geometry along Y.
package io.github.sceneview.geometries;

import com.google.android.filament.Engine;
import com.google.android.filament.RenderableManager;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;

import java.util.ArrayList;
import java.util.List;

/** A side made of sideCount quads plus two capping fans, centred on center. */
public class Cylinder extends Geometry {
    public static final float DEFAULT_RADIUS = 1f;
    public static final float DEFAULT_HEIGHT = 2f;
    public static final int DEFAULT_SIDE_COUNT = 24;

    private final float radius;
    private final float height;

    public Cylinder(Engine engine, float radius, float height, Vector3 center, int sideCount) {
        super(engine, RenderableManager.PrimitiveType.TRIANGLES, vertices(radius, height, center, sideCount), indices(sideCount));
        this.radius = radius;
        this.height = height;
    }

    public float getRadius() {
        return radius;
    }

    public float getHeight() {
        return height;
    }

    private static List<Vertex> vertices(float radius, float height, Vector3 center, int sideCount) {
        if (sideCount < 3) {
            throw new IllegalArgumentException("a cylinder needs at least 3 sides");
        }
        List<Vertex> list = new ArrayList<>();
        float half = height / 2f;
        // side: pairs (bottom, top) around the axis, the seam repeated
        for (int i = 0; i <= sideCount; i++) {
            double angle = 2.0 * Math.PI * i / sideCount;
            Vector3 n = new Vector3((float) Math.cos(angle), 0f, (float) Math.sin(angle));
            list.add(new Vertex(center.plus(new Vector3(n.x * radius, -half, n.z * radius)), n, new Float2((float) i / sideCount, 0f), null));
            list.add(new Vertex(center.plus(new Vector3(n.x * radius, half, n.z * radius)), n, new Float2((float) i / sideCount, 1f), null));
        }
        // caps: a centre then the rim, bottom first
        for (int cap = 0; cap < 2; cap++) {
            float y = cap == 0 ? -half : half;
            Vector3 n = new Vector3(0f, cap == 0 ? -1f : 1f, 0f);
            list.add(new Vertex(center.plus(new Vector3(0f, y, 0f)), n, new Float2(0.5f, 0.5f), null));
            for (int i = 0; i < sideCount; i++) {
                double angle = 2.0 * Math.PI * i / sideCount;
                float cx = (float) Math.cos(angle);
                float cz = (float) Math.sin(angle);
                list.add(new Vertex(center.plus(new Vector3(cx * radius, y, cz * radius)), n,
                        new Float2(0.5f + cx / 2f, 0.5f + cz / 2f), null));
            }
        }
        return list;
    }

    private static int[] indices(int sideCount) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < sideCount; i++) {
            int b0 = 2 * i;
            int t0 = b0 + 1;
            int b1 = b0 + 2;
            int t1 = b0 + 3;
            out.add(b0);
            out.add(t0);
            out.add(b1);
            out.add(b1);
            out.add(t0);
            out.add(t1);
        }
        int capStart = 2 * (sideCount + 1);
        for (int cap = 0; cap < 2; cap++) {
            int centre = capStart + cap * (sideCount + 1);
            for (int i = 0; i < sideCount; i++) {
                int a = centre + 1 + i;
                int b = centre + 1 + (i + 1) % sideCount;
                out.add(centre);
                out.add(cap == 0 ? a : b);
                out.add(cap == 0 ? b : a);
            }
        }
        int[] array = new int[out.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = out.get(i);
        }
        return array;
    }
}

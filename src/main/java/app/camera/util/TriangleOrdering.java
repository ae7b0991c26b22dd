/*
 * Appends the three vertex indices of one triangle to an index list, in an order whose winding
 * agrees with the vertex normals.
 */
package app.camera.util;

import java.util.ArrayList;
import io.github.sceneview.geometries.Geometry.Vertex;
import math3d.Vector3;

public abstract class TriangleOrdering {
    /**
     * The face normal is the cross product of edges i→i2 and i→i3. It is dotted with the sum of
     * the normals at i and i2 only, and a missing normal counts as (0,1,0). Example: positions
     * (0,0,0), (1,0,0), (0,0,1) give a cross of (0,-1,0); null normals sum to (0,2,0), the dot is
     * -2, and i, i3, i2 is appended.
     */
    public static void orderTriangle(ArrayList arrayList, ArrayList arrayList2, int i, int i2, int i3) {
        Vector3 vector3 = ((Vertex) arrayList.get(i)).position;
        Vector3 vector32 = ((Vertex) arrayList.get(i2)).position;
        float f = vector32.x - vector3.x;
        float f2 = vector32.y - vector3.y;
        float f3 = vector32.z - vector3.z;
        Vector3 vector33 = ((Vertex) arrayList.get(i3)).position;
        float f4 = vector33.x - vector3.x;
        float f5 = vector33.y - vector3.y;
        float f6 = vector33.z - vector3.z;
        float f7 = (f2 * f6) - (f3 * f5);
        float f8 = (f3 * f4) - (f * f6);
        float f9 = (f * f5) - (f2 * f4);
        Vector3 normal = ((Vertex) arrayList.get(i)).normal;
        if (normal == null) {
            normal = new Vector3(0.0f, 1.0f, 0.0f);
        }
        Vector3 normal2 = ((Vertex) arrayList.get(i2)).normal;
        if (normal2 == null) {
            normal2 = new Vector3(0.0f, 1.0f, 0.0f);
        }
        float f10 = normal.x + normal2.x;
        float f11 = normal.y + normal2.y;
        float f12 = normal2.z + normal.z;
        // A dot of exactly zero keeps the given order i, i2, i3.
        if ((f7 * f10) + (f8 * f11) + (f9 * f12) < 0.0f) {
            arrayList2.add(Integer.valueOf(i));
            arrayList2.add(Integer.valueOf(i3));
            arrayList2.add(Integer.valueOf(i2));
        } else {
            arrayList2.add(Integer.valueOf(i));
            arrayList2.add(Integer.valueOf(i2));
            arrayList2.add(Integer.valueOf(i3));
        }
    }

    /** The name some callers use for orderTriangle. */
    public static void addTriangle(ArrayList arrayList, ArrayList arrayList2, int i, int i2, int i3) {
        orderTriangle(arrayList, arrayList2, i, i2, i3);
    }
}

/*
 * Builds indexed triangle meshes for procedural shapes. addVertex appends one vertex to three
 * parallel lists that stay the same length: a Triangle record in triangles, plus its position and
 * its normal. It returns the new vertex's index. addTriangle and addQuad then append index triples
 * that refer back to those lists, so every vertex must exist before a triangle names it. addDisc
 * and addRoundedBox combine the two, and addTriangle picks each triangle's winding from the stored
 * vertex normals, so callers need not order corners themselves.
 */
package app.ar;

import dev.romainguy.kotlin.math.Float4;
import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;
import io.github.sceneview.geometries.Geometry.Vertex;
import app.camera.util.Clamp;
import collections.CollectionExt;

import java.util.ArrayList;

public final class ShapeMeshBuilder {
    /**
     * Flat list of Integer vertex indices, three per triangle, in the order addTriangle writes
     * them.
     */
    public final ArrayList indices;
    public final ArrayList normals;
    public final ArrayList positions;
    /**
     * Holds one Triangle entry per vertex, not per face; its size is always the index that the
     * next addVertex will return.
     */
    public final ArrayList triangles;
    /**
     * Shared colour given to every vertex.
     */
    public static final Float4 WHITE = new Float4(1.0f, 1.0f, 1.0f, 1.0f);

    public ShapeMeshBuilder() {
        ArrayList arrayList = new ArrayList();
        this.triangles = arrayList;
        this.indices = new ArrayList();
        this.positions = new ArrayList();
        this.normals = new ArrayList();
    }

    /**
     * Returns ascending sample coordinates across one axis, from -halfSize to +halfSize, with
     * segments+1 samples around each rounded end and none between the two inner edges. Example
     * with segments 2, halfSize 1 and radius 0.5: inner is 0.5 and the result is -1, -0.854, -0.5,
     * 0.5, 0.854, 1.
     */
    public static float[] cornerOffsets(int segments, float halfSize, float radius) {
        // A radius this small means square edges, so only the two face ends are needed.
        if (radius <= 1.0E-6f) {
            return new float[]{-halfSize, halfSize};
        }
        // When radius reaches halfSize, inner is 0 and the two arcs meet at the centre; the repeat
        // check below then drops the second 0.
        float inner = Math.max(halfSize - radius, 0.0f);
        ArrayList offsets = new ArrayList();
        if (segments >= 0) {
            int step = 0;
            while (true) {
                // Negative end: angle 0 gives -inner-radius and angle 90 degrees gives -inner.
                offsets.add(Float.valueOf((-inner) - (((float) Math.cos((step * 1.5707964f) / segments)) * radius)));
                if (step == segments) {
                    break;
                }
                step++;
            }
        }
        if (segments >= 0) {
            int step2 = 0;
            while (true) {
                // The positive end mirrors it, rising from inner to inner+radius as the sine
                // grows.
                float offset = (((float) Math.sin((step2 * 1.5707964f) / segments)) * radius) + inner;
                // skip an offset that repeats the last one
                if (offset - ((Number) CollectionExt.last(offsets)).floatValue() > 1.0E-6f) {
                    offsets.add(Float.valueOf(offset));
                }
                if (step2 == segments) {
                    break;
                }
                step2++;
            }
        }
        return CollectionExt.toFloatArray(offsets);
    }

    /**
     * Adds a flat disc at height y as a triangle fan: one centre vertex and segments+1 rim
     * vertices, where the last rim vertex repeats the first position at angle 2π so the rim
     * closes. The sign of normalY decides, through addTriangle, which side the triangles face.
     */
    public final void addDisc(int segments, float radius, float y, float normalY) {
        Vector3 normal = new Vector3(0.0f, normalY, 0.0f);
        int center = addVertex(new Vector3(0.0f, y, 0.0f), normal, 0.5f, 0.5f);
        // Read after the centre vertex is added, so size is the index of the first rim vertex.
        int size = this.triangles.size();
        if (segments >= 0) {
            int step = 0;
            while (true) {
                double angle = (step * 6.2831855f) / segments;
                // Texture coordinates map the circle onto the unit square centred at (0.5, 0.5).
                addVertex(new Vector3(((float) Math.cos(angle)) * radius, y, ((float) Math.sin(angle)) * radius), normal, (((float) Math.cos(angle)) * 0.5f) + 0.5f, (((float) Math.sin(angle)) * 0.5f) + 0.5f);
                if (step == segments) {
                    break;
                } else {
                    step++;
                }
            }
        }
        int segment = 0;
        while (segment < segments) {
            int rim = size + segment;
            // Example with segments 4 and centre c: the rim vertices are c+1 to c+5 and the fan
            // runs from (c, c+1, c+2) to (c, c+4, c+5).
            addTriangle(center, rim, rim + 1);
            segment++;
        }
    }

    /**
     * Splits the quad along the first-third diagonal, so both triangles share those two corners.
     */
    public final void addQuad(int first, int second, int third, int fourth) {
        addTriangle(first, second, third);
        addTriangle(first, third, fourth);
    }

    /**
     * Treats size as half-extents. For each of the six faces it lays a grid over the flat face
     * using the sample offsets of the other two axes, then moves each grid point onto the rounded
     * surface. Every face gets its own vertices, so points on shared edges are stored once per
     * face.
     */
    public final void addRoundedBox(Vector3 size, float radius, int segments) {
        Vector3 faceNormal;
        float[][] offsets = new float[3][];
        float innerX = Math.max(size.x - radius, 0.0f);
        float innerY = Math.max(size.y - radius, 0.0f);
        float innerZ = Math.max(size.z - radius, 0.0f);
        offsets[0] = cornerOffsets(segments, size.x, radius);
        offsets[1] = cornerOffsets(segments, size.y, radius);
        offsets[2] = cornerOffsets(segments, size.z, radius);
        for (int axis = 0; axis < 3; axis++) {
            for (int sign : new int[]{-1, 1}) {
                // Axis 0 uses y and z, axis 1 uses z and x, and axis 2 uses x and y.
                int uAxis = (axis + 1) % 3;
                float[] uOffsets = offsets[uAxis];
                float[] vOffsets = offsets[(axis + 2) % 3];
                float signF = sign;
                if (axis == 0) {
                    faceNormal = new Vector3(signF, 0.0f, 0.0f);
                } else if (axis != 1) {
                    faceNormal = new Vector3(0.0f, 0.0f, signF);
                } else {
                    faceNormal = new Vector3(0.0f, signF, 0.0f);
                }
                // Index of the first vertex in this face's grid.
                int firstVertex = this.triangles.size();
                int uCount = uOffsets.length;
                int u = 0;
                while (u < uCount) {
                    float uOffset = uOffsets[u];
                    int vCount = vOffsets.length;
                    int v = 0;
                    while (v < vCount) {
                        float vOffset = vOffsets[v];
                        float[] point = new float[3];
                        float direction = sign;
                        float extent = size.x;
                        if (axis != 0) {
                            if (axis == 1) {
                                extent = size.y;
                            } else {
                                extent = size.z;
                            }
                        }
                        point[axis] = direction * extent;
                        point[uAxis] = uOffset;
                        point[(axis + 2) % 3] = vOffset;
                        float px = point[0];
                        float py = point[1];
                        float pz = point[2];
                        // nearest point on the inner box; the surface lies radius away from it
                        float cx = Clamp.clamp(px, -innerX, innerX);
                        float cy = Clamp.clamp(py, -innerY, innerY);
                        float cz = Clamp.clamp(pz, -innerZ, innerZ);
                        float dx = px - cx;
                        float dy = py - cy;
                        float dz = pz - cz;
                        float length = (float) Math.sqrt((dz * dz) + ((dy * dy) + (dx * dx)));
                        // Example with size (1,1,1) and radius 0.5: grid point (1,1,0) clamps to
                        // (0.5,0.5,0), the offset has length 0.707, so the normal is
                        // (0.707,0.707,0) and the vertex lands at (0.854,0.854,0). A zero offset,
                        // which occurs when radius is about 0, falls back to the flat face normal.
                        Vector3 normal = length < 1.0E-6f ? faceNormal : new Vector3(dx / length, dy / length, dz / length);
                        // Texture coordinates follow the grid index, not the distance along the
                        // surface, so each rounded band of samples gets as much texture per step
                        // as the flat middle.
                        addVertex(new Vector3(cx + (normal.x * radius), cy + (normal.y * radius), cz + (normal.z * radius)), normal, u / (uCount - 1.0f), v / (vCount - 1.0f));
                        v++;
                    }
                    u++;
                }
                for (int row = 0; row < uOffsets.length - 1; row++) {
                    for (int col = 0; col < vOffsets.length - 1; col++) {
                        // Vertices were stored in rows of vOffsets.length, one row per u sample,
                        // so (row, col) sits at firstVertex + row*vCount + col and the next row is
                        // one stride further on.
                        int topLeft = (vOffsets.length * row) + firstVertex + col;
                        int bottomLeft = vOffsets.length + topLeft;
                        addQuad(topLeft, bottomLeft, bottomLeft + 1, topLeft + 1);
                    }
                }
            }
        }
    }

    /**
     * Appends one triangle to indices, with the face normal taken as (second-first)×(third-first).
     * After any swap, the written order winds counter-clockwise when seen from the side the three
     * vertex normals point to. A degenerate triangle gives a zero product and keeps the given
     * order. All three indices must already be valid in positions and normals.
     */
    public final void addTriangle(int first, int second, int third) {
        ArrayList positionList = this.positions;
        Vector3 secondPos = (Vector3) positionList.get(second);
        Object firstObj = positionList.get(first);
        f6.i_2.d("get(...)", firstObj);
        Vector3 firstPos = (Vector3) firstObj;
        float ax = secondPos.x - firstPos.x;
        float ay = secondPos.y - firstPos.y;
        float az = secondPos.z - firstPos.z;
        Vector3 thirdPos = (Vector3) positionList.get(third);
        Object firstObj2 = positionList.get(first);
        f6.i_2.d("get(...)", firstObj2);
        Vector3 firstPos2 = (Vector3) firstObj2;
        float bx = thirdPos.x - firstPos2.x;
        float by = thirdPos.y - firstPos2.y;
        float bz = thirdPos.z - firstPos2.z;
        float nx = (ay * bz) - (az * by);
        float ny = (az * bx) - (bz * ax);
        float nz = (ax * by) - (ay * bx);
        Integer firstIndex = Integer.valueOf(first);
        ArrayList indexList = this.indices;
        indexList.add(firstIndex);
        ArrayList normalList = this.normals;
        Vector3 firstNormal = (Vector3) normalList.get(first);
        Object secondObj = normalList.get(second);
        f6.i_2.d("get(...)", secondObj);
        Vector3 secondNormal = (Vector3) secondObj;
        float sx = firstNormal.x + secondNormal.x;
        float sy = firstNormal.y + secondNormal.y;
        float sz = firstNormal.z + secondNormal.z;
        Object thirdObj = normalList.get(third);
        f6.i_2.d("get(...)", thirdObj);
        Vector3 thirdNormal = (Vector3) thirdObj;
        // flip the winding when the face normal points against the summed vertex normals
        if ((nx * (sx + thirdNormal.x)) + (ny * (sy + thirdNormal.y)) + (nz * (sz + thirdNormal.z)) < 0.0f) {
            indexList.add(Integer.valueOf(third));
            indexList.add(Integer.valueOf(second));
        } else {
            indexList.add(Integer.valueOf(second));
            indexList.add(Integer.valueOf(third));
        }
    }

    /**
     * Writes the same vertex into all three lists so their indices stay aligned, and returns that
     * shared index.
     */
    public final int addVertex(Vector3 position, Vector3 normal, float u, float v) {
        this.triangles.add(new Vertex(position, normal, new Float2(u, v), WHITE));
        this.positions.add(position);
        this.normals.add(normal);
        return this.triangles.size() - 1;
    }
}

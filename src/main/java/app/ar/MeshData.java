/*
 * Plain holder of mesh arrays, vertex and index counts, and a dirty flag.
 */
package app.ar;

public final class MeshData {
    public double[] times;
    public float[] vertices;
    public float[] uvs;
    public float[] normals;
    public float[] colors;
    public int vertexCount;
    public int indexCount;
    public boolean dirty;
}

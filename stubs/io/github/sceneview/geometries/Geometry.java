// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): Geometry, a mesh's vertices and triangle indices (with its Builder and Vertex).
package io.github.sceneview.geometries;

import com.google.android.filament.Box;
import com.google.android.filament.Engine;
import com.google.android.filament.RenderableManager;

import dev.romainguy.kotlin.math.Float2;
import math3d.Vector3;
import dev.romainguy.kotlin.math.Float4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No GPU buffers exist: a geometry keeps its primitive type, its vertex list, its index array and
 * the axis-aligned box around the vertex positions.
 */
public class Geometry {
    private final Engine engine;
    private final RenderableManager.PrimitiveType primitiveType;
    private final List<Vertex> vertices;
    private final int[] indices;
    private final Box boundingBox;

    public Geometry(Engine engine, RenderableManager.PrimitiveType primitiveType, List<Vertex> vertices, int[] indices) {
        this.engine = engine;
        this.primitiveType = primitiveType != null ? primitiveType : RenderableManager.PrimitiveType.TRIANGLES;
        this.vertices = Collections.unmodifiableList(new ArrayList<>(vertices != null ? vertices : Collections.<Vertex>emptyList()));
        this.indices = indices != null ? indices.clone() : new int[0];
        for (int index : this.indices) {
            if (index < 0 || index >= this.vertices.size()) {
                throw new IndexOutOfBoundsException("index " + index + " outside the " + this.vertices.size() + " vertices");
            }
        }
        this.boundingBox = boundsOf(this.vertices);
    }

    private static Box boundsOf(List<Vertex> vertices) {
        if (vertices.isEmpty()) {
            return new Box();
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, minZ = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
        for (Vertex v : vertices) {
            Vector3 p = v.position;
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            minZ = Math.min(minZ, p.z);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
            maxZ = Math.max(maxZ, p.z);
        }
        return new Box((minX + maxX) / 2f, (minY + maxY) / 2f, (minZ + maxZ) / 2f,
                (maxX - minX) / 2f, (maxY - minY) / 2f, (maxZ - minZ) / 2f);
    }

    public Engine getEngine() {
        return engine;
    }

    public RenderableManager.PrimitiveType getPrimitiveType() {
        return primitiveType;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    /** A copy of the indices. */
    public int[] getIndices() {
        return indices.clone();
    }

    public Box getBoundingBox() {
        return boundingBox;
    }

    /** One vertex: a position, and optionally a normal, a UV coordinate and a colour. */
    public static class Vertex {
        public final Vector3 position;
        public final Vector3 normal;
        public final Float2 uvCoordinate;
        public final Float4 color;

        public Vertex(Vector3 position, Vector3 normal, Float2 uvCoordinate, Float4 color) {
            if (position == null) {
                throw new IllegalArgumentException("a vertex needs a position");
            }
            this.position = position;
            this.normal = normal;
            this.uvCoordinate = uvCoordinate;
            this.color = color;
        }

        public Vertex(Vector3 position) {
            this(position, null, null, null);
        }

        public Vector3 getPosition() {
            return position;
        }

        public Vector3 getNormal() {
            return normal;
        }

        public Float2 getUvCoordinate() {
            return uvCoordinate;
        }

        public Float4 getColor() {
            return color;
        }
    }

    /**
     * Collects vertices and indices, then builds the Geometry. The obfuscated callers name
     * vertices c, indices b and build a.
     */
    public static class Builder {
        private final RenderableManager.PrimitiveType primitiveType;
        private List<Vertex> vertices = new ArrayList<>();
        private int[] indices = new int[0];

        public Builder(RenderableManager.PrimitiveType primitiveType) {
            this.primitiveType = primitiveType;
        }

        public Builder() {
            this(RenderableManager.PrimitiveType.TRIANGLES);
        }

        public RenderableManager.PrimitiveType getPrimitiveType() {
            return primitiveType;
        }

        public List<Vertex> getVertices() {
            return vertices;
        }

        public int[] getIndices() {
            return indices;
        }

        public Builder vertices(List<? extends Vertex> vertices) {
            this.vertices = new ArrayList<>(vertices);
            return this;
        }

        public void setVertices(List<? extends Vertex> vertices) {
            vertices(vertices);
        }

        public Builder c(List<? extends Vertex> vertices) {
            return vertices(vertices);
        }

        public Builder indices(int[] indices) {
            this.indices = indices.clone();
            return this;
        }

        public void setIndices(int[] indices) {
            indices(indices);
        }

        public Builder b(int[] indices) {
            return indices(indices);
        }

        public Geometry build(Engine engine) {
            return new Geometry(engine, primitiveType, vertices, indices);
        }

        /** Builds through the given constructor (SceneView's build lambda). */
        public Geometry build(Engine engine, Constructor constructor) {
            return constructor.invoke(engine);
        }

        public Geometry a(Engine engine, Constructor constructor) {
            return build(engine, constructor);
        }

        /**
         * The lambda SceneView's Builder.build hands its own constructor call to; the obfuscated
         * callers make it themselves as {@code new Constructor(2, builder)}. kind is kept only to
         * name which of the library's merged lambdas it was; every kind builds a plain Geometry.
         */
        public static class Constructor {
            public final int kind;
            public final Builder builder;

            public Constructor(int kind, Builder builder) {
                this.kind = kind;
                this.builder = builder;
            }

            public Geometry invoke(Engine engine) {
                return builder.build(engine);
            }
        }
    }
}

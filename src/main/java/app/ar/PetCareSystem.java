/*
 * Runs a grooming mini-game over a cloud of model-space surface points. setSurface loads the
 * points into parallel arrays and groups them into chunks. Point commands then change per-point
 * foam and wetness and start blob animations, and rebuildChunks turns dirty chunks into sphere
 * meshes. handleCommand is the single entry for string-keyed command maps and answers with result
 * maps. The update methods advance timers by dt, so they must run every frame for particles,
 * blobs, tub fades and the booth state machine to progress. Tub and booth share targetPoint,
 * reachedTarget and anchor to walk and pin the pet, and report through the listeners.
 */
package app.ar;

import app.camera.LambdaDispatcher;

import app.camera.util.Clamp;
import app.camera.util.ErrorLogger;
import app.camera.util.ListUtils;
import app.camera.util.MapParams;
import app.camera.util.MatrixMath;
import app.camera.util.Randoms;
import app.camera.util.TriangleOrdering;
import app.camera.util.VectorMath;

import errors.UnhandledStateException;

import picking.RayHit;

import math3d.Vector3;
import dev.romainguy.kotlin.math.Float4;
import dev.romainguy.kotlin.math.Float2;
import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.Quaternion;

import scene.SceneNode;
import io.github.sceneview.node.MeshNode;
import io.github.sceneview.node.SphereNode;

import io.github.sceneview.geometries.Geometry.Vertex;
import io.github.sceneview.geometries.Geometry;

import tuples.Pair2;

import collections.CollectionExt;
import collections.CollectionFilters;
import collections.MapUtils;

import io.github.sceneview.SceneView;

import plugin.Lerp;

import random.RandomSource;

import android.view.View;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.RenderableManager;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** Pet grooming scene: surface points with foam and water blobs, particles, the bath tub and the toilet booth, driven by string commands. */

public final class PetCareSystem {
    /**
     * Local position of the duck inside the tub node; updateTub writes the same x and z each frame
     * and only bobs y.
     */
    public static final Vector3 DUCK_POSITION = new Vector3(-0.34F, 0.22F, 0.36F);
    public static final Float4 WHITE = new Float4(1.0F, 1.0F, 1.0F, 1.0F);
    public static final Float2 ZERO_UV = new Float2(0.0F, 0.0F);
    /**
     * Eight offsets from the mouth point in model space, used in list order: brush adds the next
     * unused offset whenever it grows the mouth foam, so the list length caps the number of foam
     * spheres.
     */
    public static final List MOUTH_FOAM_OFFSETS;
    /**
     * 54 unit-sphere positions; because the radius is 1 they double as vertex normals in
     * rebuildChunks.
     */
    public static final ArrayList BLOB_VERTICES;
    /**
     * 240 indices (80 triangles) into BLOB_VERTICES, shifted by each blob's first vertex when
     * chunk meshes are built.
     */
    public static final int[] BLOB_INDICES;
    /**
     * Created on demand by rebuildChunks as a child of modelNode; stays null until the first chunk
     * mesh is built, and the clear paths only remove meshes when it exists.
     */
    public SceneNode chunkRoot;
    /**
     * Created on demand under modelNode, so particles spawned without an explicit parent are
     * positioned in model space.
     */
    public SceneNode particleRoot;
    public SceneNode tubNode;
    public boolean tubOn;
    /**
     * Grows from 0 to 1 over 0.3 s in updateTub and feeds easeOutBack in applyTubScale.
     */
    public float tubAppear;
    public SceneNode fadingTub;
    /**
     * Set to tubAppear when the tub is turned off, then counts down to 0 over 0.3 s before the
     * fading tub is destroyed.
     */
    public float fadingTubProgress;
    public SceneNode duckNode;
    public SceneNode waterNode;
    /**
     * True while the pet sits in the tub. Points at model y 0.22 or lower are then skipped by foam
     * and coverage, and drips stop at 0.22 instead of 0.
     */
    public boolean atRest;
    /**
     * Position the pet is held at. updateTub applies it while the tub phase is idle, and
     * updateBooth applies it only in BUSY and FLUSH; null leaves the pet free.
     */
    public Vector3 anchor;
    public float duckTime;
    public SceneNode boothNode;
    public SceneNode doorNode;
    public float stateTime;
    /**
     * Set when a tub is requested during a booth visit; the final booth state consumes it by
     * calling setTub(true).
     */
    public boolean pendingTub;
    /**
     * Current walk goal; while it is null, reachedTarget reports arrival at once.
     */
    public Vector3 targetPoint;
    public float walkTime;
    /**
     * Door rotation in degrees about y, eased toward doorAngleTarget each update; -105 is open and
     * 0 is closed.
     */
    public float doorAngle;
    public float doorAngleTarget;
    public float steamTimer;
    public float dripTimer;
    /**
     * Number of live drip particles flagged as counted. It is capped at 20, lowered as drips die
     * in updateParticles, and zeroed by clearAll.
     */
    public int dripCount;
    public int pointCount;
    /**
     * Mouth brush strokes since the last shine or clear; it sets both how many mouth foam spheres
     * exist and how big they are.
     */
    public int brushCount;
    /**
     * Once shine runs, brushing the mouth adds nothing until setSurface or clearAll resets this
     * flag.
     */
    public boolean shineDone;
    /**
     * Seconds left of the mouth foam shrink; shine starts it at 0.15.
     */
    public float shineFade;
    public boolean released;
    public int spareCount;
    public long spareStamp;
    public float totalFrameTime;
    public int frameCount;
    public float maxFrameTime;
    public final SceneView sceneView;
    public final ShapeBuilder shapeBuilder;
    public final SceneNode rootNode;
    public final SceneNode petNode;
    public final SceneNode modelNode;
    /**
     * Its value() is read as a Number and used as the pet scale for the tub, the booth and several
     * distances.
     */
    public final ArRenderer petScale;
    /**
     * Invoked with screen x and y; returns a Pair2 of ray origin and direction, or null.
     */
    public final PetSceneQuery screenRay;
    /**
     * Its value() is read as the world-space camera position in every facing and visibility test.
     */
    public final ArRenderer pivotProvider;
    public final PetSceneAction stageListener;
    public final PetSceneQuery walkListener;
    public final PetSceneAction followListener;
    /**
     * Only element 0 is read, as the wall x that the booth is placed against; when null, -1.42 is
     * used.
     */
    public final float[] roomBounds;
    public final Engine engine;
    /**
     * Model-space positions, one slot per point; all per-point arrays share the index and the
     * length pointCount.
     */
    public float[] pointX;
    public float[] pointY;
    public float[] pointZ;
    public float[] normalX;
    public float[] normalY;
    public float[] normalZ;
    /**
     * Model-space mouth point, used by brush, shine and the state report.
     */
    public Vector3 mouth;
    /**
     * Foam level per point from 0 to 3; a point's target blob size is derived from it in the foam
     * command.
     */
    public float[] foam;
    public float[] wetness;
    /**
     * Blob animation state per point: current size, start and end size, elapsed time and duration.
     * blobSink (0 to 1) lowers a draining blob, and blobDraining selects a linear shrink.
     */
    public float[] blobSize;
    public float[] blobFrom;
    public float[] blobTo;
    public float[] blobElapsed;
    public float[] blobDuration;
    public float[] blobSink;
    public boolean[] blobDraining;
    /**
     * Three jitter offsets per point, at index * 3 to index * 3 + 2, added to blob centres.
     */
    public float[] jitter;
    public int[] chunkOfPoint;
    /**
     * Indices of points with a running blob animation. The set keeps a point from being stepped
     * twice per update.
     */
    public final LinkedHashSet animating;
    public final ArrayList chunks;
    public TransitionPhase tubPhase;
    /**
     * Tub position in rootNode's space; the pet is also seated here.
     */
    public final Vector3 tubSeat;
    public LiftState boothState;
    /**
     * Booth centre and the unit direction its door faces, both in rootNode's space.
     */
    public Vector3 boothPosition;
    public Vector3 boothForward;
    /**
     * Pet position when the toilet visit began; clearAll puts the pet back here if the visit is
     * cancelled while it is inside.
     */
    public Vector3 petStart;
    /**
     * Live particles, capped at 160 by spawnParticle.
     */
    public final ArrayList particles;
    public final ArrayList mouthFoam;
    /**
     * Seconds into the fluff animation; a negative value means it is not running.
     */
    public float fluffTime;
    public final RandomSource random;

    static {
        // Eight fixed offsets from the mouth. The static block below then builds the blob sphere
        // shared by all chunk meshes.
        MOUTH_FOAM_OFFSETS = ListUtils.listOf(new Vector3[]{
                new Vector3(0.0F, -0.012F, 0.03F),
                new Vector3(-0.035F, -0.006F, 0.022F),
                new Vector3(0.035F, -0.006F, 0.022F),
                new Vector3(-0.062F, 0.006F, 0.008F),
                new Vector3(0.062F, 0.006F, 0.008F),
                new Vector3(0.0F, -0.04F, 0.022F),
                new Vector3(-0.03F, -0.034F, 0.018F),
                new Vector3(0.03F, -0.034F, 0.018F)});
        // Unit sphere with 6 rings of 9 vertices each
        ArrayList vertices = new ArrayList<>();
        for (int ring = 0; ring <= 5; ring++) {
            // The polar angle goes from 0 at the top (y = 1) to π at the bottom in five steps, so
            // rings 0 and 5 collapse to a single point repeated nine times.
            float polar = ring * 3.1415927F / 5;
            for (int segment = 0; segment <= 8; segment++) {
                // Segment 8 lands on 2π, the same position as segment 0, so each ring repeats its
                // first vertex to close the seam. Vertex k of ring r is at index r * 9 + k.
                float azimuth = segment * 6.2831855F / 8;
                double azimuthRad = azimuth;
                double polarRad = polar;
                vertices.add(new Vector3((float) Math.sin(polarRad) * (float) Math.cos(azimuthRad), (float) Math.cos(polarRad),
                        (float) Math.sin(polarRad) * (float) Math.sin(azimuthRad)));
            }
        }
        ArrayList indices = new ArrayList<>();
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 8; column++) {
                // corner is this ring and column. corner + 9 is the same column one ring lower,
                // and corner + 10 is the next column one ring lower, so each quad splits along
                // that diagonal.
                int corner = row * 9 + column;
                int diagonal = corner + 10;
                int[][] triangles = new int[][]{{corner, corner + 9, diagonal}, {corner, diagonal, corner + 1}};
                for (int t = 0; t < 2; t++) {
                    int[] triangle = triangles[t];
                    Vector3 first = (Vector3) vertices.get(triangle[0]);
                    Vector3 second = (Vector3) vertices.get(triangle[1]);
                    Vector3 third = (Vector3) vertices.get(triangle[2]);
                    float edge1X = second.x - first.x;
                    float edge1Y = second.y - first.y;
                    float edge1Z = second.z - first.z;
                    float edge2X = third.x - first.x;
                    float edge2Y = third.y - first.y;
                    float edge2Z = third.z - first.z;
                    // This is the cross product of the two edges. Triangles touching a pole have
                    // two coincident corners and a zero normal, so the winding test below is not
                    // negative and they keep their order; they have no area either way.
                    float normalX = edge1Y * edge2Z - edge1Z * edge2Y;
                    float normalY = edge1Z * edge2X - edge2Z * edge1X;
                    float normalZ = edge1X * edge2Y - edge1Y * edge2X;
                    // The sum is three times the centroid. With the sphere centred at the origin
                    // it points outward, and only the sign of its dot with the normal matters, so
                    // no division is needed.
                    float sumX = first.x + second.x + third.x;
                    float sumY = first.y + second.y + third.y;
                    float sumZ = first.z + second.z + third.z;
                    // Keep every triangle facing outward
                    if (normalZ * sumZ + (normalY * sumY + normalX * sumX) < 0.0F) {
                        // Swapping the second and third index reverses the winding of an
                        // inward-facing triangle.
                        indices.addAll(ListUtils.listOf(new Integer[]{Integer.valueOf(triangle[0]), Integer.valueOf(triangle[2]),
                                Integer.valueOf(triangle[1])}));
                    } else {
                        indices.addAll(ListUtils.listOf(new Integer[]{Integer.valueOf(triangle[0]), Integer.valueOf(triangle[1]),
                                Integer.valueOf(triangle[2])}));
                    }
                }
            }
        }
        BLOB_VERTICES = vertices;
        // 5 rows by 8 columns by 2 triangles give 80 triangles, so 240 indices into the 54
        // vertices.
        BLOB_INDICES = CollectionExt.toIntArray(indices);
    }

    public PetCareSystem(SceneView sceneView, ShapeBuilder shapeBuilder, SceneNode rootNode, SceneNode petNode,
            SceneNode modelNode, ArRenderer petScale, PetSceneQuery screenRay, ArRenderer pivotProvider,
            PetSceneAction stageListener, PetSceneQuery walkListener, PetSceneAction followListener, float[] roomBounds) {
        this.sceneView = sceneView;
        this.shapeBuilder = shapeBuilder;
        this.rootNode = rootNode;
        this.petNode = petNode;
        this.modelNode = modelNode;
        this.petScale = petScale;
        this.screenRay = screenRay;
        this.pivotProvider = pivotProvider;
        this.stageListener = stageListener;
        this.walkListener = walkListener;
        this.followListener = followListener;
        this.roomBounds = roomBounds;
        // Fetched once and reused for every node, mesh and geometry this class creates.
        this.engine = sceneView.getEngine();
        // All per-point arrays start empty and pointCount is 0. Every point loop therefore runs
        // zero times, and picking returns index -1 until setSurface succeeds.
        this.pointX = new float[0];
        this.pointY = new float[0];
        this.pointZ = new float[0];
        this.normalX = new float[0];
        this.normalY = new float[0];
        this.normalZ = new float[0];
        // Default mouth position, used until a setSurface payload supplies a mouth triple.
        this.mouth = new Vector3(0.001F, 0.608F, 0.436F);
        this.foam = new float[0];
        this.wetness = new float[0];
        this.blobSize = new float[0];
        this.blobFrom = new float[0];
        this.blobTo = new float[0];
        this.blobElapsed = new float[0];
        this.blobDuration = new float[0];
        this.blobSink = new float[0];
        this.blobDraining = new boolean[0];
        this.jitter = new float[0];
        this.chunkOfPoint = new int[0];
        this.animating = new LinkedHashSet<>();
        this.chunks = new ArrayList<>();
        // Both state machines start idle; updateBooth does nothing at all until boothNode is set.
        this.tubPhase = TransitionPhase.IDLE;
        this.tubSeat = new Vector3(0.28F, 0.0F, 0.02F);
        this.boothState = LiftState.NONE;
        this.boothPosition = new Vector3(7, 0.0F, 0.0F, 0.0F);
        this.boothForward = new Vector3(1.0F, 0.0F, 0.0F);
        this.petStart = new Vector3(7, 0.0F, 0.0F, 0.0F);
        this.particles = new ArrayList<>();
        this.mouthFoam = new ArrayList<>();
        this.fluffTime = -1.0F;
        // A fixed seed, so the same sequence of commands draws the same random counts, spreads and
        // drip choices.
        this.random = Randoms.seeded(2015);
    }

    public static float scaleOf(Mat4 matrix) {
        // Length of the first matrix column, i.e. how much local x is stretched; callers treat it
        // as the model's uniform scale. A matrix scaling every axis by 2 gives 2.
        Float4 column = matrix.x;
        float x = column.x;
        float y = column.y;
        float z = column.z;
        return (float) Math.sqrt(z * z + (y * y + x * x));
    }

    public static Vector3 transformDirection(Mat4 matrix, float x, float y, float z) {
        // Applies only the upper 3x3 part: translation is ignored but scale remains. Transformed
        // normals therefore carry the model scale in their length, and callers either test only
        // signs or divide by the length.
        Float4 columnX = matrix.x;
        float termX = columnX.x * x;
        Float4 columnY = matrix.y;
        float sumX = columnY.x * y + termX;
        Float4 columnZ = matrix.z;
        float resultX = columnZ.x * z + sumX;
        float termY = columnX.y * x;
        float sumY = columnY.y * y + termY;
        float resultY = columnZ.y * z + sumY;
        float termZ = columnX.z * x;
        float sumZ = columnY.z * y + termZ;
        float resultZ = columnZ.z * z + sumZ;
        return new Vector3(resultX, resultY, resultZ);
    }

    public static Vector3 transformPoint(Mat4 matrix, float x, float y, float z) {
        Float4 columnX = matrix.x;
        float termX = columnX.x * x;
        Float4 columnY = matrix.y;
        float sumX = columnY.x * y + termX;
        Float4 columnZ = matrix.z;
        float rotatedX = columnZ.x * z + sumX;
        // Unlike transformDirection, this adds the fourth column, so the point is also translated.
        // The bottom row is not applied, so no perspective divide happens.
        Float4 translation = matrix.w;
        float resultX = rotatedX + translation.x;
        float termY = columnX.y * x;
        float sumY = columnY.y * y + termY;
        float resultY = columnZ.y * z + sumY + translation.y;
        float termZ = columnX.z * x;
        float sumZ = columnY.z * y + termZ;
        float resultZ = columnZ.z * z + sumZ + translation.z;
        return new Vector3(resultX, resultY, resultZ);
    }

    /** Interleaves the 10-bit quantized coordinates into one key. */
    public static final long mortonKey(PetCareSystem system, float x, float y, float z) {
        // Each axis maps to 0..1022 over its box, x and z over -0.7..0.7 and y over -0.1..1.3,
        // with outside values clamped. The model origin gives x = z = 512 and y = 73.
        long quantizedX = quantize(x, -0.7F, 0.7F);
        long quantizedY = quantize(y, -0.1F, 1.3F);
        long quantizedZ = quantize(z, -0.7F, 0.7F);
        long key = 0L;
        // Bit i of x, y and z goes to key bits 3i, 3i + 1 and 3i + 2, so points close on all three
        // axes get close keys. For x = 1, y = 2, z = 0 the key is 1 | (1 << 4) = 17.
        for (int bit = 0; bit < 10; bit++) {
            int shift = bit * 3;
            key = key | (quantizedX >> bit & 1L) << shift | (quantizedY >> bit & 1L) << shift + 1
                    | (quantizedZ >> bit & 1L) << shift + 2;
        }
        return key;
    }

    public static float easeOutBack(float t) {
        // With s = t - 1 the curve is 1 + 2.70158 s³ + 1.70158 s². It is 0 at t = 0 and 1 at t = 1
        // but overshoots in between, about 1.08 at t = 0.7, so anything scaled by it briefly grows
        // past its final size.
        float shifted = t - 1.0F;
        return 1.70158F * shifted * shifted + (2.70158F * shifted * shifted * shifted + 1.0F);
    }

    /** Adds a box; bit 0x20 of defaults uses no rotation, 0x40 no rounding and 0x80 puts it on root instead of parent. */
    public static void addBox(SceneNode root, PetCareSystem system, MaterialInstance material, Vector3 position,
            Vector3 size, Vector3 rotation, float rounding, SceneNode parent, int defaults) {
        // In the defaults mask, 224 sets all three bits. 64 keeps rotation, drops rounding and
        // uses parent. 128 keeps rotation and rounding but uses root. 160 drops rotation and uses
        // root. 32 drops only rotation, and 96 drops rotation and rounding. parent may be null
        // only when bit 0x80 is set.
        Vector3 boxRotation = (defaults & 0x20) != 0 ? ShapeBuilder.ZERO : rotation;
        float boxRounding = (defaults & 0x40) != 0 ? 0.0F : rounding;
        ((defaults & 0x80) == 0 ? parent : root).addChild(ShapeBuilder.create(system.shapeBuilder, "box", material, position,
                size, boxRotation, boxRounding, 0, 160).node);
    }

    public static void destroyTree(SceneNode node) {
        // Children are destroyed depth-first before their parent. Each destroy is guarded on its
        // own, so a failure is logged and the other nodes are still destroyed.
        for (SceneNode child : (List<SceneNode>) CollectionExt.toList((Iterable) node.children)) {
            destroyTree(child);
        }
        try {
            node.destroy();
            return;
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return;
        }
    }

    public static void detachAndDestroy(SceneNode node) {
        // Detach and destroy are guarded separately, so a node that cannot be removed from its
        // parent is still destroyed; a parentless node is only destroyed.
        try {
            SceneNode parent = node.parent;
            if (parent != null) {
                parent.removeChild(node);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        try {
            node.destroy();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void detachAndDestroyTree(SceneNode node) {
        // Only the top node is detached; the whole subtree is then destroyed, including particles
        // that were parented inside it.
        try {
            SceneNode parent = node.parent;
            if (parent != null) {
                parent.removeChild(node);
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        destroyTree(node);
    }

    public static void removeMesh(SceneNode parent, MeshNode mesh) {
        // The parent is passed in rather than read from the mesh; chunk meshes are always children
        // of chunkRoot.
        try {
            parent.removeChild(mesh);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        try {
            mesh.destroy();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /** Returns the list as floats, or null if it is not a list of finite numbers. */
    public static float[] toFloatArray(Object value) {
        List list;
        if (value instanceof List) {
            list = (List) value;
        } else {
            list = null;
        }
        // Anything other than a List, including null or a primitive array, yields null. An empty
        // list returns an empty array, which setSurface then rejects as no_points.
        if (list != null) {
            float[] values = new float[list.size()];
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Object item = list.get(i);
                Number number;
                if (item instanceof Number) {
                    number = (Number) item;
                } else {
                    number = null;
                }
                if (number == null) {
                    return null;
                }
                float floatValue = number.floatValue();
                Float finite = floatValue;
                // NaN fails this comparison and infinities exceed Float.MAX_VALUE, so either
                // rejects the whole list; likewise [1, 2.5, "a"] is rejected at the string.
                if (!(Math.abs(floatValue) <= Float.MAX_VALUE)) {
                    finite = null;
                }
                if (finite == null) {
                    return null;
                }
                values[i] = finite;
            }
            return values;
        }
        return null;
    }

    public static final long quantize(float value, float min, float max) {
        // Normalises into 0..1, clamps to 0..0.999 and multiplies by 1024, so the result is
        // 0..1022 and fits in 10 bits. Value 0 in -0.7..0.7 gives 0.5 * 1024 = 512.
        return (long) (Clamp.clamp((value - min) / (max - min), 0.0F, 0.999F) * 1024.0F);
    }

    /** Scales the vector so that its component along the unit axis is 1, or null if it points away. */
    public static final Vector3 onUnitPlane(Vector3 axis, Vector3 vector) {
        float x = vector.x;
        float dotX = axis.x * x;
        float y = vector.y;
        float dotXY = axis.y * y + dotX;
        float z = vector.z;
        float dot = axis.z * z + dotXY;
        // The vector is divided by its component along the axis, putting it on the plane one unit
        // along that axis. Axis (0, 0, 1) and vector (0.2, 0, 0.5) give (0.4, 0, 1). A component
        // of 0.0001 or less counts as sideways or backwards.
        if (dot > 0.0001F) {
            float inverse = 1.0F / dot;
            return new Vector3(x * inverse, y * inverse, z * inverse);
        }
        return null;
    }

    public static double round3(float value) {
        // Truncates toward zero rather than rounding: 0.1239 becomes 0.123 and -0.1239 becomes
        // -0.123.
        return (int) (value * 1000.0F) / 1000.0;
    }

    public final void sendToiletStage(String stage) {
        // The booth flow sends walk, in, busy, flush, out and done in that order; clearAll also
        // sends done when it cancels a running visit.
        Map map = MapUtils.mapOf(new Pair2("op", "toilet"), new Pair2("stage", stage));
        stageListener.call(map);
    }

    public final void setTub(boolean on) {
        // Asking for the current state does nothing, except that a repeated off still calls
        // resetPet. That call stops the walk, unpins the pet and removes any booth.
        if (on == tubOn) {
            if (!on) {
                resetPet();
            }
            return;
        }
        tubOn = on;
        if (on) {
            // A tub still shrinking from an earlier off is destroyed at once, so only one tub
            // exists while the new one grows.
            SceneNode fading = fadingTub;
            if (fading != null) {
                detachAndDestroyTree(fading);
            }
            fadingTub = null;
            Engine engine = this.engine;
            SceneNode tub = new SceneNode(engine);
            ShapeBuilder shapes = shapeBuilder;
            MaterialInstance white = shapes.material(16777215, 0.22F, 0.0F, 0.0F, 1.0F);
            MaterialInstance blue = shapes.material(5224688, 0.35F, 0.0F, 0.0F, 1.0F);
            MaterialInstance gold = shapes.material(15909198, 0.3F, 0.85F, 0.0F, 1.0F);
            MaterialInstance water = shapes.material(8312567, 0.1F, 0.0F, 0.08F, 0.8F);
            MaterialInstance inner = shapes.material(15398655, 0.3F, 0.0F, 0.0F, 1.0F);
            // createRing builds unit-radius walls that these scales make oval. The inner wall is
            // smaller than the outer one, which gives the tub thickness, and the band is slightly
            // larger so it sits outside the outer wall.
            SceneNode outerWall = createRing(0.03F, 0.3F, true, white);
            outerWall.setScale(new Vector3(0.64F, 1.0F, 0.66F));
            tub.addChild(outerWall);
            SceneNode innerWall = createRing(0.03F, 0.3F, false, inner);
            innerWall.setScale(new Vector3(0.59F, 1.0F, 0.61F));
            tub.addChild(innerWall);
            SceneNode band = createRing(0.165F, 0.215F, true, blue);
            band.setScale(new Vector3(0.644F, 1.0F, 0.664F));
            tub.addChild(band);
            tub.addChild(ShapeBuilder.create(shapes, "torus", white, new Vector3(0.0F, 0.3F, 0.0F), new Vector3(1.29F, 0.06F, 1.33F),
                    null, 0.0F, 48, 112).node);
            tub.addChild(ShapeBuilder.create(shapes, "cyl", inner, new Vector3(0.0F, 0.035F, 0.0F), new Vector3(1.2F, 0.01F, 1.24F),
                    null, 0.0F, 40, 112).node);
            // Kept in waterNode so the exit command can hide it; it is shown again here whenever a
            // tub is built.
            tub.addChild(waterNode = ShapeBuilder.create(shapes, "cyl", water, new Vector3(0.0F, 0.214F, 0.0F),
                    new Vector3(1.19F, 0.012F, 1.23F), null, 0.0F, 48, 112).node);
            // Four gold spheres at x ±0.43 and z ±0.45.
            int[] sidesX = {-1, 1};
            for (int i = 0; i < 2; i++) {
                int signX = sidesX[i];
                int[] sidesZ = {-1, 1};
                for (int j = 0; j < 2; j++) {
                    int signZ = sidesZ[j];
                    tub.addChild(ShapeBuilder.create(shapes, "sphere", gold, new Vector3(signX * 0.43F, 0.035F, signZ * 0.45F),
                            new Vector3(0.08F, 0.08F, 0.08F), null, 0.0F, 16, 112).node);
                }
            }
            MaterialInstance foamMaterial = shapes.material(16777215, 0.5F, 0.0F, 0.2F, 1.0F);
            // 26 foam spheres around the rim at y 0.224, each with angle, radius and size varied
            // by sines of the index, so the ring is irregular yet identical every time. For i = 0:
            // angle 0, radius 0.545, size 0.029, giving a sphere of diameter 0.058 at x 0.545.
            for (int i = 0; i < 26; i++) {
                float index = i;
                float angle = (float) Math.sin(index * 2.7F) * 0.11F + index * 2.0F * 3.1415927F / 26.0F;
                float radius = (float) Math.sin(1.9F * index) * 0.02F + 0.545F;
                float size = ((float) Math.sin(index * 3.1F) * 0.5F + 0.5F) * 0.014F + 0.022F;
                double angleRad = angle;
                float x = (float) Math.cos(angleRad) * radius;
                // The z radius is 0.02 larger than the x radius, stretching the foam ring along z.
                float z = (radius + 0.02F) * (float) Math.sin(angleRad);
                Vector3 position = new Vector3(x, 0.22399999F, z);
                float diameter = size * 2.0F;
                tub.addChild(ShapeBuilder.create(shapes, "sphere", foamMaterial, position, new Vector3(diameter, diameter, diameter), null,
                        0.0F, 10, 112).node);
            }
            // The duck is its own child node of the tub, built from four spheres plus two eye
            // spheres. duckNode lets updateTub bob and sway it.
            SceneNode duck = new SceneNode(engine);
            MaterialInstance yellow = shapes.material(16765491, 0.4F, 0.0F, 0.05F, 1.0F);
            MaterialInstance orange = shapes.material(16747039, 0.45F, 0.0F, 0.0F, 1.0F);
            MaterialInstance dark = shapes.material(1973790, 0.3F, 0.0F, 0.0F, 1.0F);
            duck.addChild(ShapeBuilder.create(shapes, "sphere", yellow, new Vector3(0.0F, 0.03F, 0.0F), new Vector3(0.13F, 0.09F, 0.16F),
                    null, 0.0F, 20, 112).node);
            duck.addChild(ShapeBuilder.create(shapes, "sphere", yellow, new Vector3(0.0F, 0.07F, -0.07F), new Vector3(0.05F, 0.06F, 0.05F),
                    null, 0.0F, 12, 112).node);
            duck.addChild(ShapeBuilder.create(shapes, "sphere", yellow, new Vector3(0.0F, 0.11F, 0.045F),
                    new Vector3(0.085F, 0.085F, 0.085F), null, 0.0F, 18, 112).node);
            duck.addChild(ShapeBuilder.create(shapes, "sphere", orange, new Vector3(0.0F, 0.102F, 0.095F),
                    new Vector3(0.05F, 0.022F, 0.05F), null, 0.0F, 12, 112).node);
            int[] eyeSides = {-1, 1};
            for (int i = 0; i < 2; i++) {
                float eyeX = eyeSides[i] * 0.024F;
                duck.addChild(ShapeBuilder.create(shapes, "sphere", dark, new Vector3(eyeX, 0.125F, 0.075F),
                        new Vector3(0.016F, 0.016F, 0.016F), null, 0.0F, 8, 112).node);
            }
            duck.setPosition(DUCK_POSITION);
            tub.addChild(duck);
            duckNode = duck;
            Vector3 seat = tubSeat;
            tub.setPosition(seat);
            rootNode.addChild(tub);
            tubNode = tub;
            // With appear at 0, applyTubScale makes the tub 0.001 of pet scale, and updateTub then
            // grows it.
            tubAppear = 0.0F;
            atRest = false;
            SceneNode waterSurface = waterNode;
            if (waterSurface != null) {
                waterSurface.setVisible(true);
            }
            anchor = null;
            applyTubScale();
            // Approach distance from the seat, capped at 0.72: 0.425 at pet scale 0.5 and 0.72
            // from scale 0.85 on. The rim point lies that far in +z of the seat, at seat height.
            float reach = Math.min(((Number) this.petScale.value()).floatValue() * 0.85F, 0.72F);
            float seatX = seat.x;
            float seatZ = seat.z;
            float rimY = seat.y + 0.0F;
            Vector3 rimPoint = new Vector3(seatX + 0.0F, rimY, reach + seatZ);
            Vector3 petPosition = this.petNode.getPosition();
            float dx = petPosition.x - seat.x;
            float dz = petPosition.z - seatZ;
            PetSceneAction follow = this.followListener;
            // A pet already within about 0.14 of the seat (squared distance 0.02) in x and z skips
            // the walk and is pinned there at once.
            if (dz * dz + dx * dx < 0.02F) {
                atRest = true;
                tubPhase = TransitionPhase.IDLE;
                anchor = seat;
                follow.call(null);
                return;
            }
            // Otherwise the pet first walks to the rim point; updateTub sends it on to the seat
            // once it arrives.
            tubPhase = TransitionPhase.RIM;
            moveTo(rimPoint);
            follow.call(seat);
            return;
        }
        // Turning off unpins the pet and hands the tub to fadingTub at its current appear
        // progress, so a half-grown tub shrinks from half size. The duck and water references are
        // dropped.
        anchor = null;
        tubPhase = TransitionPhase.IDLE;
        atRest = false;
        fadingTub = tubNode;
        fadingTubProgress = tubAppear;
        tubNode = null;
        duckNode = null;
        waterNode = null;
        resetPet();
    }

    public final ArrowController spawnParticle(int kind, Vector3 position, Vector3 velocity, float gravity, float size,
            float lifetime, Vector3 shape, float endScale, SceneNode parent) {
        ArrayList particles = this.particles;
        // At most 160 live particles; further requests return null, and callers that ignore the
        // result simply spawn fewer.
        if (particles.size() < 160) {
            SceneNode container;
            // A null parent puts the particle under particleRoot, in model space. The booth passes
            // itself, so steam and splashes use booth coordinates.
            if (parent == null) {
                container = particleRoot;
                if (container == null) {
                    container = new SceneNode(engine);
                    modelNode.addChild(container);
                    particleRoot = container;
                }
            } else {
                container = parent;
            }
            SphereNode sphere;
            // If the sphere cannot be created, nothing is added and null is returned.
            try {
                sphere = new SphereNode(engine, 0.5F, 6, 8, particleMaterial(kind), 68);
            } catch (Exception e) {
                return null;
            }
            sphere.castsShadows = false;
            sphere.receivesShadows = false;
            sphere.renderableManager().setCastShadows(sphere.renderable(), false);
            sphere.renderableManager().setReceiveShadows(sphere.renderable(), false);
            ArrowController particle = new ArrowController(sphere, container);
            particle.position = position;
            particle.velocity = velocity;
            particle.gravity = gravity;
            particle.lifetime = lifetime;
            particle.size = size;
            particle.shape = shape;
            particle.endScale = endScale;
            // Kinds 1 and 6 get drag 1.2 instead of 0.4, so those puffs slow down quickly.
            particle.drag = kind != 1 && kind != 6 ? 0.4F : 1.2F;
            sphere.setPosition(position);
            // Starts nearly invisible; updateParticles sets the real scale on its next pass.
            sphere.setScale(new Vector3(0.001F, 0.001F, 0.001F));
            container.addChild(sphere);
            particles.add(particle);
            return particle;
        }
        return null;
    }

    public final void moveTo(Vector3 target) {
        // Also restarts walkTime, so the 4-second timeout in reachedTarget counts from this call.
        // Only x and z reach walkListener.
        this.targetPoint = target;
        walkTime = 0.0F;
        Float x = target.x;
        Float z = target.z;
        walkListener.invoke(x, z);
    }

    public final void updateDrips(float dt) {
        // The timer only counts down. When it expires with points present it is refilled with 0.15
        // to 0.21 s, so a drip is attempted about five to six times a second.
        if (!((dripTimer -= dt) > 0.0F) && pointCount != 0) {
            dripTimer = randomBetween(0.15F, 0.21F);
            // No new drip is made while 20 counted drips are alive.
            if (dripCount < 20) {
                Mat4 transform = modelNode.worldTransform();
                Vector3 camera = (Vector3) pivotProvider.value();
                int best = -1;
                // Samples 12 random points. Among points wetter than 0.03 whose normal faces the
                // camera, the one with the lowest normal y (the most downward-facing) wins. A
                // candidate no lower than the current best is skipped before the facing test.
                for (int attempt = 0; attempt < 12; attempt++) {
                    int index = random.nextInt(pointCount);
                    if (wetness[index] > 0.03F) {
                        if (best >= 0) {
                            float[] heights = this.normalY;
                            if (!(heights[index] < heights[best])) {
                                continue;
                            }
                        }
                        // Facing is tested in world space because the camera position is in world
                        // space; the chosen point is then used in model space.
                        Vector3 point = transformPoint(transform, pointX[index], pointY[index], pointZ[index]);
                        Vector3 normal = transformDirection(transform, normalX[index], this.normalY[index], normalZ[index]);
                        float nx = normal.x;
                        float facingX = (camera.x - point.x) * nx;
                        float ny = normal.y;
                        float facingXY = Lerp.diffMulAdd(camera.y, point.y, ny, facingX);
                        float nz = normal.z;
                        if (Lerp.diffMulAdd(camera.z, point.z, nz, facingXY) > 0.0F) {
                            best = index;
                        }
                    }
                }
                if (best >= 0) {
                    float px = pointX[best];
                    float startX = normalX[best] * 0.02F + px;
                    float py = pointY[best];
                    // The drip starts 0.02 out along the normal and 0.01 lower, in model
                    // coordinates.
                    float startY = this.normalY[best] * 0.02F + py - 0.01F;
                    float pz = pointZ[best];
                    float startZ = normalZ[best] * 0.02F + pz;
                    Vector3 start = new Vector3(startX, startY, startZ);
                    float floor;
                    // In the tub the floor is 0.22 instead of 0. A start point within 0.01 of the
                    // floor gets no drip, since it would die at once.
                    if (atRest) {
                        floor = 0.22F;
                    } else {
                        floor = 0.0F;
                    }
                    if (!(startY <= 0.01F + floor)) {
                        ArrowController drip = spawnParticle(10, start, new Vector3(0.0F, -0.05F, 0.0F), 2.6F, 0.028F, 0.8F,
                                new Vector3(0.6F, 1.7F, 0.6F), 1.0F, null);
                        if (drip != null) {
                            // counted ties the particle to dripCount bookkeeping, and floorY makes
                            // updateParticles remove it when it falls to the floor.
                            drip.counted = true;
                            drip.floorY = floor;
                            dripCount++;
                        }
                    }
                }
            }
        }
    }

    public final void updateFluff(float dt) {
        float time = this.fluffTime;
        // Runs only after the fluff command sets fluffTime to 0.
        if (time < 0.0F) {
            return;
        }
        float elapsed = time + dt;
        this.fluffTime = elapsed;
        SceneNode model = modelNode;
        // After 1.2 s the model's scale and rotation return to identity and the timer goes back to
        // -1.
        if (elapsed >= 1.2F) {
            this.fluffTime = -1.0F;
            model.setScale(new Vector3(1.0F, 1.0F, 1.0F));
            model.setRotation(new Quaternion());
            return;
        }
        // Scale swells by up to 6 %, reaching 1.06 at 0.6 s and returning to 1 at 1.2 s.
        float pulse = (float) Math.sin(3.1415927F * elapsed / 1.2F) * 0.06F + 1.0F;
        model.setScale(new Vector3(pulse, pulse, pulse));
        // For the first 0.7 s the model yaws back and forth by an angle in degrees whose amplitude
        // falls linearly from 14 to 0. Multiplying by π/360 turns it into half that angle in
        // radians, as the quaternion needs.
        double halfAngle = (float) ((elapsed < 0.7F ? (1.0F - elapsed / 0.7F) * ((float) Math.sin(43.9823F * elapsed) * 14.0F) : 0.0F)
                * 3.141592653589793 / 360.0);
        float sin = (float) Math.sin(halfAngle);
        float cos = (float) Math.cos(halfAngle);
        // (0, sin(a/2), 0, cos(a/2)) is a rotation by a about the y axis.
        model.setRotation(new Quaternion(0.0F, sin, 0.0F, cos));
    }

    public final void updateBlobs(float dt) {
        AbstractCollection collection = animating;
        if (!collection.isEmpty()) {
            Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int index = ((Number) item).intValue();
                // Elapsed time is kept per point, so each blob advances independently; a duration
                // of 0 or less finishes in a single step.
                float elapsed = blobElapsed[index] += dt;
                float duration = blobDuration[index];
                float progress;
                if (duration <= 0.0F) {
                    progress = 1.0F;
                } else {
                    progress = Math.min(1.0F, elapsed / duration);
                }
                // Draining blobs shrink linearly from their start size to 0 while blobSink rises
                // from 0 to 1, which rebuildChunks turns into up to 0.05 of downward shift.
                if (blobDraining[index]) {
                    this.blobSize[index] = (1.0F - progress) * blobFrom[index];
                    blobSink[index] = progress;
                } else {
                    // Other blobs follow easeOutBack and overshoot: from 0.02 to 0.04 at progress
                    // 0.7 the size is about 0.02 + 1.08 × 0.02 = 0.0416.
                    float[] sizes = this.blobSize;
                    float from = blobFrom[index];
                    float range = blobTo[index] - from;
                    sizes[index] = easeOutBack(progress) * range + from;
                }
                // At the end the size snaps to blobTo and drain state is cleared. Removal goes
                // through the iterator, so the set can change during the loop.
                if (progress >= 1.0F) {
                    this.blobSize[index] = blobTo[index];
                    boolean[] draining = blobDraining;
                    if (draining[index]) {
                        blobSink[index] = 0.0F;
                        draining[index] = false;
                    }
                    iterator.remove();
                }
                // The owning chunk is marked dirty on every step, so rebuildChunks redraws it;
                // getOrNull yields null for an index outside the chunk list, and then no chunk is
                // marked.
                int chunkIndex = chunkOfPoint[index];
                ModelBinding chunk = (ModelBinding) CollectionExt.getOrNull(chunks, chunkIndex);
                if (chunk != null) {
                    chunk.dirty = true;
                }
            }
        }
    }

    public final void updateParticles(float dt) {
        ArrayList particles = this.particles;
        if (!particles.isEmpty()) {
            Iterator iterator = particles.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                ArrowController particle = (ArrowController) item;
                SceneNode node = particle.frame;
                // Progress is age over lifetime: 0 at birth, 1 at death.
                float progress = (particle.age += dt) / particle.lifetime;
                Vector3 velocity = particle.velocity;
                // Velocity is damped by 1 - drag × dt, floored at 0 for long steps: with drag 0.4
                // and dt 0.016 it keeps 99.36 % per frame. Gravity then lowers y velocity, so
                // negative gravity makes steam and puffs rise.
                float damping = Math.max(0.0F, 1.0F - particle.drag * dt);
                float dampedX = velocity.x * damping;
                float dampedY = velocity.y * damping;
                float dampedZ = velocity.z * damping;
                float fall = particle.gravity * dt;
                float newVelocityX = dampedX - 0.0F;
                float newVelocityY = dampedY - fall;
                float newVelocityZ = dampedZ - 0.0F;
                particle.velocity = new Vector3(newVelocityX, newVelocityY, newVelocityZ);
                Vector3 position = particle.position;
                // The position uses the velocity already updated this step.
                float x = position.x + newVelocityX * dt;
                float y = position.y + newVelocityY * dt;
                float z = position.z + newVelocityZ * dt;
                particle.position = new Vector3(x, y, z);
                // A particle lives while progress is below 1 and its y stays above floorY.
                if (!(progress >= 1.0F) && !(y <= particle.floorY)) {
                    // Size eases in with easeOutBack over the first 12 % of life, fades over the
                    // last 25 %, and changes linearly toward endScale times its base size.
                    float grow = Math.min(1.0F, progress / 0.12F);
                    float fade = progress > 0.75F ? 1.0F - (progress - 0.75F) / 0.25F : 1.0F;
                    float size = particle.size;
                    float eased = easeOutBack(grow);
                    if (eased < 0.001F) {
                        eased = 0.001F;
                    }
                    float baseSize = size * eased;
                    // Example: a drip of size 0.028 with endScale 1 at progress 0.5 keeps size
                    // 0.028. Doubled and shaped by (0.6, 1.7, 0.6), its scale becomes about
                    // (0.034, 0.095, 0.034).
                    float scaledSize = ((particle.endScale - 1.0F) * progress + 1.0F) * baseSize;
                    float visibleSize = Math.max(0.001F, fade) * scaledSize;
                    node.setPosition(particle.position);
                    Vector3 shape = particle.shape;
                    float diameter = visibleSize * 2.0F;
                    float scaleX = shape.x * diameter;
                    float scaleY = shape.y * diameter;
                    float scaleZ = shape.z * diameter;
                    node.setScale(new Vector3(scaleX, scaleY, scaleZ));
                    continue;
                }
                // A counted drip frees its slot before the node is destroyed and removed from the
                // list.
                if (particle.counted) {
                    dripCount--;
                }
                detachAndDestroy(node);
                iterator.remove();
            }
        }
    }

    public final void updateShine(float dt) {
        float fade = this.shineFade;
        if (!(fade <= 0.0F)) {
            // remaining runs from 1 down to 0 as shineFade counts down from 0.15 s.
            float remaining = Math.max(0.0F, (this.shineFade = fade - dt) / 0.15F);
            ArrayList mouthFoam = this.mouthFoam;
            int size = mouthFoam.size();
            int index = 0;
            int i = 0;
            while (i < size) {
                Object item = mouthFoam.get(i);
                i++;
                SceneNode node = (SceneNode) item;
                Vector3 scale = node.getScale();
                // The factor multiplies the current scale, so the shrink compounds frame by frame:
                // at remaining 0.5 each sphere loses 20 % that frame.
                float factor = 0.4F * remaining + 0.6F;
                node.setScale(new Vector3(scale.x * factor, scale.y * factor, scale.z * factor));
            }
            // When the fade ends, every mouth foam sphere is destroyed and the list is emptied.
            if (this.shineFade <= 0.0F) {
                int count = mouthFoam.size();
                while (index < count) {
                    Object item = mouthFoam.get(index);
                    index++;
                    detachAndDestroy((SceneNode) item);
                }
                mouthFoam.clear();
            }
        }
    }

    public final void updateBooth(float dt) {
        SceneNode booth = boothNode;
        if (booth != null) {
            // Time in the current state; setBoothState zeroes it on each transition.
            stateTime += dt;
            ArRenderer scaleSource = this.petScale;
            float scale = ((Number) scaleSource.value()).floatValue();
            float angle = doorAngle;
            float delta = doorAngleTarget - angle;
            // The door closes a fixed fraction of the gap each update, dt / 0.08 capped at 1. At
            // dt 0.016 it covers one fifth of the remaining angle, approaching the target ever
            // more slowly.
            float newAngle = doorAngle = Math.min(1.0F, dt / 0.08F) * delta + angle;
            SceneNode door = doorNode;
            if (door != null) {
                // Degrees times π/360 gives the half angle of a rotation about y. The door node's
                // origin is at the door's edge, so it swings on that hinge.
                double halfAngle = (float) (newAngle * 3.141592653589793 / 360.0);
                float sin = (float) Math.sin(halfAngle);
                float cos = (float) Math.cos(halfAngle);
                door.setRotation(new Quaternion(0.0F, sin, 0.0F, cos));
            }
            LiftState state = boothState;
            int ordinal = state.ordinal();
            SceneNode pet = this.petNode;
            // Cases follow LiftState ordinals, so the enum's declaration order must match this
            // switch; an unlisted ordinal throws.
            switch (ordinal) {
                // Grows the booth to pet scale over 0.35 s with overshoot. The pet then walks to
                // the door point only if it is farther than 0.12 × scale. The state advances
                // either way; with no walk started, targetPoint is still null from startToilet and
                // the next state passes at once.
                case 1:
                    {
                        float grow = Math.min(1.0F, stateTime / 0.35F);
                        float size;
                        booth.setScale(new Vector3(size = Math.max(0.001F, easeOutBack(grow)) * scale, size, size));
                        if (grow >= 1.0F) {
                            Vector3 doorPoint = boothDoorPosition();
                            Vector3 petPosition = pet.getPosition();
                            float dx = petPosition.x - doorPoint.x;
                            float dz = petPosition.z - doorPoint.z;
                            float reach = scale * 0.12F;
                            if (dz * dz + dx * dx > reach * reach) {
                                moveTo(doorPoint);
                            }
                            setBoothState(LiftState.TO_DOOR);
                        }
                        break;
                    }
                // Once the pet stands at the door point, the door opens to -105 degrees.
                case 2:
                    if (reachedTarget(dt)) {
                        doorAngleTarget = -105.0F;
                        setBoothState(LiftState.OPEN_IN);
                    }
                    break;
                // 0.4 s later the pet walks to 0.15 × scale in front of the booth centre along
                // boothForward, which is inside the walls.
                case 3:
                    if (stateTime >= 0.4F) {
                        Vector3 position = this.boothPosition;
                        Vector3 forward = this.boothForward;
                        float step = ((Number) scaleSource.value()).floatValue() * 0.15F;
                        float stepX = forward.x * step;
                        float stepY = forward.y * step;
                        float stepZ = forward.z * step;
                        moveTo(new Vector3(position.x + stepX, position.y + stepY, position.z + stepZ));
                        setBoothState(LiftState.ENTER);
                    }
                    break;
                // Inside: reports in and closes the door.
                case 4:
                    if (reachedTarget(dt)) {
                        sendToiletStage("in");
                        doorAngleTarget = 0.0F;
                        setBoothState(LiftState.CLOSE_IN);
                    }
                    break;
                // 0.4 s after closing, the pet is hidden and pinned where it stands, and the busy
                // stage begins.
                case 5:
                    if (stateTime >= 0.4F) {
                        pet.setVisible(false);
                        anchor = pet.getPosition();
                        sendToiletStage("busy");
                        steamTimer = 0.0F;
                        setBoothState(LiftState.BUSY);
                    }
                    break;
                // While busy, the booth is held at plain pet scale, ending any overshoot, and
                // steam spawns every 0.28 s in booth coordinates.
                case 6:
                    booth.setScale(new Vector3(scale, scale, scale));
                    if ((steamTimer -= dt) <= 0.0F) {
                        steamTimer = 0.28F;
                        spawnParticle(6, new Vector3(randomBetween(-0.25F, 0.25F), 1.55F, randomBetween(0.65F, 0.85F)),
                                new Vector3(randomBetween(-0.1F, 0.1F), randomBetween(0.25F, 0.4F), 0.0F), -0.05F,
                                randomBetween(0.12F, 0.18F), 1.1F, new Vector3(1.2F, 0.85F, 1.0F), 1.5F, booth);
                    }
                    // After 2 s, flush is reported and nine kind-0 splashes shoot up inside the
                    // booth.
                    if (stateTime >= 2.0F) {
                        booth.setScale(new Vector3(scale, scale, scale));
                        sendToiletStage("flush");
                        for (int i = 0; i < 9; i++) {
                            spawnParticle(0, new Vector3(randomBetween(-0.15F, 0.15F), 1.5F, randomBetween(0.65F, 0.85F)),
                                    new Vector3(randomBetween(-0.35F, 0.35F), randomBetween(0.7F, 1.0F), randomBetween(-0.2F, 0.2F)),
                                    2.4F, randomBetween(0.035F, 0.05F), randomBetween(0.6F, 0.8F), new Vector3(0.7F, 1.4F, 0.7F),
                                    1.0F, booth);
                        }
                        setBoothState(LiftState.FLUSH);
                    }
                    break;
                // 0.8 s later the door opens again.
                case 7:
                    if (stateTime >= 0.8F) {
                        doorAngleTarget = -105.0F;
                        setBoothState(LiftState.OPEN_OUT);
                    }
                    break;
                // After 0.4 s the pet reappears, is unpinned and walks back to the door point.
                case 8:
                    if (stateTime >= 0.4F) {
                        pet.setVisible(true);
                        anchor = null;
                        sendToiletStage("out");
                        moveTo(boothDoorPosition());
                        setBoothState(LiftState.EXIT);
                    }
                    break;
                // On arrival the door closes.
                case 9:
                    if (reachedTarget(dt)) {
                        doorAngleTarget = 0.0F;
                        setBoothState(LiftState.HOME);
                    }
                    break;
                // Finishes once the door is within 4 degrees of closed and 0.45 s have passed. The
                // state is set directly, so stateTime is not reset, and boothNode stays set until
                // removeBooth. A tub requested during the visit starts now.
                case 10:
                    if (Math.abs(doorAngle) < 4.0F && stateTime >= 0.45F) {
                        followListener.call(tubSeat);
                        boothState = LiftState.NONE;
                        targetPoint = null;
                        anchor = null;
                        sendToiletStage("done");
                        if (pendingTub) {
                            pendingTub = false;
                            setTub(true);
                        }
                    }
                    break;
                case 11:
                case 0:
                    break;
                default:
                    throw new UnhandledStateException(0, 0);
            }
            // Pinning here applies only while the pet is hidden inside; at other times any anchor
            // is applied by updateTub.
            Vector3 pinned = anchor;
            if (pinned != null) {
                LiftState current = boothState;
                if (current == LiftState.BUSY || current == LiftState.FLUSH) {
                    pet.setPosition(pinned);
                }
            }
        }
    }

    public final void updateTub(float dt) {
        SceneNode tub = tubNode;
        ArRenderer scaleSource = this.petScale;
        float appear;
        // The tub grows over 0.3 s; after that its scale follows the current pet scale on every
        // update.
        if (tub != null && (appear = tubAppear) < 1.0F) {
            tubAppear = Math.min(1.0F, dt / 0.3F + appear);
            applyTubScale();
        } else if (tub != null) {
            float scale = ((Number) scaleSource.value()).floatValue();
            tub.setScale(new Vector3(scale, scale, scale));
        }
        SceneNode duck = duckNode;
        if (duck != null) {
            // The duck bobs 0.008 around y 0.22. It yaws -25 ± 8 degrees (axis argument 1) and
            // rolls ± 5 degrees (axis argument 2), all driven by duckTime.
            float bob = (float) Math.sin(duckTime * 2.4F) * 0.008F + 0.22F;
            duck.setPosition(new Vector3(-0.34F, bob, 0.36F));
            Quaternion yaw = MapParams.axisRotation((float) Math.sin(duckTime * 0.9F) * 8.0F + -25.0F, 1);
            Quaternion roll = MapParams.axisRotation((float) Math.sin(duckTime * 1.7F) * 5.0F, 2);
            float w1 = yaw.w;
            float x2 = roll.x;
            float x1 = yaw.x;
            float w2 = roll.w;
            float y1 = yaw.y;
            float z2 = roll.z;
            float z1 = yaw.z;
            float y2 = roll.y;
            // Hamilton product yaw × roll, so the roll is applied in the duck's yawed frame.
            duck.setRotation(new Quaternion(y1 * z2 + (x1 * w2 + w1 * x2) - z1 * y2, z1 * x2 + (y1 * w2 + (w1 * y2 - x1 * z2)),
                    z1 * w2 + (x1 * y2 + w1 * z2 - y1 * x2), w1 * w2 - x1 * x2 - y1 * y2 - z1 * z2));
        }
        SceneNode fading = fadingTub;
        if (fading != null) {
            // The fading tub's progress falls from where it stopped to 0 over 0.3 s; then the
            // whole tree is destroyed.
            float progress = fadingTubProgress - dt / 0.3F;
            fadingTubProgress = progress;
            if (progress <= 0.0F) {
                detachAndDestroyTree(fading);
                fadingTub = null;
            } else {
                float scale = ((Number) scaleSource.value()).floatValue();
                // Shrinks along the smoothstep 3p² - 2p³, so p = 0.5 gives half of pet scale. The
                // 0.001 floor keeps the scale from reaching zero.
                float size = Math.max(0.001F, (3.0F - progress * 2.0F) * (progress * progress)) * scale;
                fading.setScale(new Vector3(size, size, size));
            }
        }
        TransitionPhase phase = tubPhase;
        int ordinal = phase.ordinal();
        Vector3 seat = tubSeat;
        SceneNode pet = this.petNode;
        // Cases follow TransitionPhase ordinals. Ordinal 0 does nothing, and any ordinal not
        // handled throws.
        switch (ordinal) {
            // The pet reached the rim point, so it is sent on to the seat.
            case 1:
                if (reachedTarget(dt)) {
                    moveTo(seat);
                    tubPhase = TransitionPhase.INTO;
                }
                break;
            default:
                {
                    PetSceneAction follow = this.followListener;
                    switch (ordinal) {
                        // Seated: atRest enables the water-level exclusions, the pet is pinned to
                        // the seat, and followListener gets null.
                        case 2:
                            if (reachedTarget(dt)) {
                                atRest = true;
                                tubPhase = TransitionPhase.IDLE;
                                anchor = seat;
                                follow.call(null);
                            }
                            break;
                        // Out of the tub: the pet is pinned where it stopped; atRest was already
                        // cleared by the exit command.
                        case 3:
                            if (reachedTarget(dt)) {
                                tubPhase = TransitionPhase.IDLE;
                                anchor = pet.getPosition();
                                follow.call(null);
                            }
                            break;
                        case 0:
                            break;
                        default:
                            throw new UnhandledStateException(0, 0);
                    }
                    break;
                }
        }
        // While idle and pinned, the pet snaps back if its summed absolute x, y and z drift
        // exceeds 0.002.
        if (tubPhase == TransitionPhase.IDLE) {
            Vector3 pinned = anchor;
            if (pinned != null) {
                Vector3 position = pet.getPosition();
                float offsetX = Math.abs(position.x - pinned.x);
                float offsetXZ = Math.abs(position.z - pinned.z) + offsetX;
                if (Math.abs(position.y - pinned.y) + offsetXZ > 0.002F) {
                    pet.setPosition(pinned);
                }
            }
        }
    }

    public final Map setSurface(Map map) {
        // Any surface call allows brushing again, even one that leaves the points unchanged.
        shineDone = false;
        float[] points = toFloatArray(map.get("p"));
        if (points == null) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("error", "no_points"));
        }
        // Three floats per point, with a trailing partial triple dropped: 7 floats give 2 points.
        int count = points.length / 3;
        if (count == 0) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("error", "no_points"));
        }
        // More than 4000 points is refused, and the current surface stays as it is.
        if (count > 4000) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("error", "too_many"));
        }
        float[] normals = toFloatArray(map.get("nrm"));
        float[] mouthValues = null;
        // Given normals are used only when there are at least three per point; otherwise every
        // normal is derived from its position below.
        if (normals == null || normals.length < count * 3) {
            normals = null;
        }
        float[] mouthInput = toFloatArray(map.get("mouth"));
        // The mouth is read before the unchanged-count check, so a payload with the same count
        // still moves it.
        if (mouthInput != null) {
            if (mouthInput.length >= 3) {
                mouthValues = mouthInput;
            }
            if (mouthValues != null) {
                mouth = new Vector3(mouthValues[0], mouthValues[1], mouthValues[2]);
            }
        }
        int current = this.pointCount;
        // With the same count as now, the call returns without touching points, normals, foam,
        // wetness or chunks.
        if (count == current) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.TRUE), new Pair2("n", Integer.valueOf(current)));
        }
        // Old chunk meshes and animations are dropped before the arrays they index are replaced.
        clearChunks();
        this.pointCount = count;
        float[] xs = new float[count];
        for (int i = 0; i < count; i++) {
            xs[i] = points[i * 3];
        }
        pointX = xs;
        int countY = this.pointCount;
        float[] ys = new float[countY];
        for (int i = 0; i < countY; i++) {
            ys[i] = points[i * 3 + 1];
        }
        pointY = ys;
        int countZ = this.pointCount;
        float[] zs = new float[countZ];
        for (int i = 0; i < countZ; i++) {
            zs[i] = points[i * 3 + 2];
        }
        pointZ = zs;
        int countNormals = this.pointCount;
        normalX = new float[countNormals];
        normalY = new float[countNormals];
        normalZ = new float[countNormals];
        for (int i = 0; i < countNormals; i++) {
            int offset;
            // Without given normals, point away from the body centre
            Vector3 raw = normals != null ? new Vector3(normals[offset = i * 3], normals[offset + 1], normals[offset + 2])
                    : new Vector3(pointX[i], pointY[i] - 0.5F, pointZ[i]);
            float x = raw.x;
            float y = raw.y;
            float z = raw.z;
            // A length below 1e-5, such as a point at exactly (0, 0.5, 0) with no given normals,
            // falls back to straight up.
            float length = (float) Math.sqrt(z * z + (y * y + x * x));
            Vector3 normal;
            if (length > 1e-05F) {
                normal = new Vector3(x / length, y / length, z / length);
            } else {
                normal = new Vector3(0.0F, 1.0F, 0.0F);
            }
            normalX[i] = normal.x;
            normalY[i] = normal.y;
            normalZ[i] = normal.z;
        }
        int total = this.pointCount;
        // Every per-point state array is recreated at the new size, so foam, wetness and blob
        // progress start from zero.
        foam = new float[total];
        wetness = new float[total];
        blobSize = new float[total];
        blobFrom = new float[total];
        blobTo = new float[total];
        blobElapsed = new float[total];
        blobDuration = new float[total];
        blobSink = new float[total];
        blobDraining = new boolean[total];
        chunkOfPoint = new int[total];
        // Seeded from the point count, so the same count always gives the same jitter and chunk
        // kinds; 1000 points use seed 31007.
        RandomSource seeded = Randoms.seeded(total * 31 + 7);
        int jitterCount = this.pointCount * 3;
        float[] offsets = new float[jitterCount];
        for (int i = 0; i < jitterCount; i++) {
            // Each axis gets a jitter of -0.008 to 0.008, drawn before the kinds, so both depend
            // on this draw order.
            offsets[i] = seeded.nextFloat() * 0.016F - 0.008F;
        }
        jitter = offsets;
        int kindCount = this.pointCount;
        int[] kinds = new int[kindCount];
        for (int i = 0; i < kindCount; i++) {
            float roll = seeded.nextFloat();
            // About 80 % of points get kind 0 and about 10 % each get kinds 1 and 2; the kind
            // picks the chunk material in rebuildChunks.
            kinds[i] = roll < 0.8F ? 0 : roll < 0.9F ? 1 : 2;
        }
        // Point indices are sorted with PointOrder and then split by kind, keeping the sorted
        // order within each kind.
        Iterable order = CollectionExt.sortedWith(Clamp.range(0, this.pointCount), new OrderingComparator(0, this));
        for (int kind = 0; kind < 3; kind++) {
            ArrayList members = new ArrayList<>();
            for (Object item : order) {
                if (kinds[((Number) item).intValue()] == kind) {
                    members.add(item);
                }
            }
            int end;
            for (int start = 0; start < members.size(); start = end) {
                // Each kind's list is cut into chunks of at most 64 points: 800 kind-0 points make
                // 12 full chunks and one of 32.
                end = Math.min(members.size(), start + 64);
                int[] indices;
                ModelBinding chunk = new ModelBinding(kind, indices = CollectionExt.toIntArray(members.subList(start, end)));
                for (int index : indices) {
                    // The index is taken before the chunk is added, so it equals that chunk's
                    // position in the shared list.
                    chunkOfPoint[index] = chunks.size();
                }
                chunks.add(chunk);
            }
        }
        return MapUtils.mapOf(new Pair2("ok", Boolean.TRUE), new Pair2("n", Integer.valueOf(this.pointCount)));
    }

    public final Map startToilet() {
        // A visit already running makes the call a successful no-op; a tub that is on is an error
        // instead.
        if (boothState != LiftState.NONE) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.TRUE), new Pair2("ignored", Boolean.TRUE));
        }
        if (tubOn) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("error", "tub"));
        }
        // Removes any booth node left from a finished visit and resets walk and pin state before
        // building a new one.
        removeBooth();
        float scale = ((Number) this.petScale.value()).floatValue();
        // Stored so clearAll can return the pet here if the visit is cancelled while it is inside.
        petStart = this.petNode.getPosition();
        boothForward = new Vector3(1.0F, 0.0F, 0.0F);
        float[] bounds = roomBounds;
        // The booth centre is placed 0.06 inside the wall x, minus half the pet scale. With no
        // roomBounds and scale 1 that gives x = -1.42 + 0.06 - 0.5 = -1.86.
        float wallX = bounds != null ? bounds[0] : -1.42F;
        boothPosition = new Vector3(wallX + 0.06F - scale * 0.5F, 0.0F, 0.0F);
        Engine engine;
        SceneNode booth = new SceneNode(engine = this.engine);
        ShapeBuilder shapes = shapeBuilder;
        MaterialInstance wall = shapes.material(12446424, 0.75F, 0.0F, 0.0F, 1.0F);
        MaterialInstance trim = shapes.material(16777215, 0.6F, 0.0F, 0.0F, 1.0F);
        MaterialInstance roof = shapes.material(16773854, 0.7F, 0.0F, 0.0F, 1.0F);
        MaterialInstance doorMaterial = shapes.material(16032353, 0.6F, 0.0F, 0.0F, 1.0F);
        MaterialInstance heart = shapes.material(16735882, 0.4F, 0.0F, 0.15F, 1.0F);
        MaterialInstance knob = shapes.material(15909198, 0.3F, 0.85F, 0.0F, 1.0F);
        MaterialInstance floor = shapes.material(15258547, 0.8F, 0.0F, 0.0F, 1.0F);
        MaterialInstance opening = shapes.material(4931420, 0.95F, 0.0F, 0.0F, 1.0F);
        // These boxes use mask 224: no rotation, no rounding, attached to the booth. The front
        // walls leave a 0.72-wide gap, which the opening box fills.
        addBox(booth, this, floor, new Vector3(0.0F, 0.015F, 0.0F), new Vector3(1.1F, 0.03F, 1.05F), null, 0.0F, null, 224);
        addBox(booth, this, opening, new Vector3(0.0F, 0.52F, 0.455F), new Vector3(0.72F, 1.0F, 0.01F), null, 0.0F, null, 224);
        addBox(booth, this, wall, new Vector3(0.0F, 0.6F, -0.5F), new Vector3(1.1F, 1.2F, 0.05F), null, 0.0F, null, 224);
        addBox(booth, this, wall, new Vector3(-0.525F, 0.6F, 0.0F), new Vector3(0.05F, 1.2F, 1.05F), null, 0.0F, null, 224);
        addBox(booth, this, wall, new Vector3(0.525F, 0.6F, 0.0F), new Vector3(0.05F, 1.2F, 1.05F), null, 0.0F, null, 224);
        addBox(booth, this, wall, new Vector3(-0.455F, 0.6F, 0.5F), new Vector3(0.19F, 1.2F, 0.05F), null, 0.0F, null, 224);
        addBox(booth, this, wall, new Vector3(0.455F, 0.6F, 0.5F), new Vector3(0.19F, 1.2F, 0.05F), null, 0.0F, null, 224);
        addBox(booth, this, wall, new Vector3(0.0F, 1.11F, 0.5F), new Vector3(0.72F, 0.18F, 0.05F), null, 0.0F, null, 224);
        addBox(booth, this, trim, new Vector3(0.0F, 1.205F, 0.53F), new Vector3(1.12F, 0.03F, 0.02F), null, 0.0F, null, 224);
        int[] sides = {-1, 1};
        for (int i = 0; i < 2; i++) {
            int side = sides[i];
            addBox(booth, this, trim, new Vector3(side * 0.55F, 0.6F, 0.53F), new Vector3(0.03F, 1.2F, 0.02F), null, 0.0F,
                    null, 224);
        }
        // Each gable is a 0.778 box turned 45 degrees, whose diagonal is 0.778 × √2 ≈ 1.1, the
        // booth width. The y scale of 0.455 flattens it, so the part above y 1.2 peaks near 1.45,
        // just under the ridge.
        SceneNode frontGable = new SceneNode(engine);
        frontGable.setPosition(new Vector3(0.0F, 1.2F, 0.495F));
        frontGable.setScale(new Vector3(1.0F, 0.455F, 1.0F));
        Vector3 gableSize = new Vector3(0.778F, 0.778F, 0.04F);
        Vector3 gableRotation = new Vector3(0.0F, 0.0F, 45.0F);
        Vector3 origin = ShapeBuilder.ZERO;
        addBox(booth, this, wall, origin, gableSize, gableRotation, 0.0F, frontGable, 64);
        booth.addChild(frontGable);
        SceneNode backGable = new SceneNode(engine);
        backGable.setPosition(new Vector3(0.0F, 1.2F, -0.495F));
        backGable.setScale(new Vector3(1.0F, 0.455F, 1.0F));
        addBox(booth, this, wall, origin, new Vector3(0.778F, 0.778F, 0.04F), new Vector3(0.0F, 0.0F, 45.0F), 0.0F, backGable, 64);
        booth.addChild(backGable);
        // Mask 128 keeps rotation and rounding; the two roof halves tilt ±22 degrees about z.
        addBox(booth, this, roof, new Vector3(-0.31F, 1.345F, 0.0F), new Vector3(0.72F, 0.06F, 1.22F),
                new Vector3(0.0F, 0.0F, 22.0F), 0.3F, null, 128);
        addBox(booth, this, roof, new Vector3(0.31F, 1.345F, 0.0F), new Vector3(0.72F, 0.06F, 1.22F),
                new Vector3(0.0F, 0.0F, -22.0F), 0.3F, null, 128);
        // Ridge box: mask 160 keeps its rounding but drops rotation.
        addBox(booth, this, roof, new Vector3(0.0F, 1.455F, 0.0F), new Vector3(0.07F, 0.05F, 1.24F), null, 0.4F, null, 160);
        // The door node sits at x -0.36, the left edge of the opening, and its parts are offset by
        // +0.36, so rotating the node swings the door about that edge.
        SceneNode door = new SceneNode(engine);
        door.setPosition(new Vector3(-0.36F, 0.0F, 0.53F));
        // Mask 32 keeps the panel's rounding, drops rotation and attaches it to the door node; the
        // trim strip uses 96 and loses rounding as well.
        addBox(booth, this, doorMaterial, new Vector3(0.36F, 0.52F, 0.0F), new Vector3(0.71F, 1.0F, 0.04F), null, 0.15F, door, 32);
        addBox(booth, this, trim, new Vector3(0.36F, 0.52F, 0.024F), new Vector3(0.6F, 0.03F, 0.01F), null, 0.0F, door, 96);
        door.addChild(ShapeBuilder.create(shapes, "sphere", knob, new Vector3(0.63F, 0.5F, 0.035F), new Vector3(0.05F, 0.05F, 0.05F), null,
                0.0F, 12, 112).node);
        int[] heartSides = {-1, 1};
        for (int i = 0; i < 2; i++) {
            int side = heartSides[i];
            door.addChild(ShapeBuilder.create(shapes, "sphere", heart, new Vector3(side * 0.038F + 0.36F, 0.84F, 0.025F),
                    new Vector3(0.085F, 0.085F, 0.02F), null, 0.0F, 16, 112).node);
        }
        addBox(booth, this, heart, new Vector3(0.36F, 0.805F, 0.025F), new Vector3(0.075F, 0.075F, 0.02F),
                new Vector3(0.0F, 0.0F, 45.0F), 0.0F, door, 64);
        booth.addChild(door);
        doorNode = door;
        booth.setPosition(boothPosition);
        // Half of 90 degrees in radians. The turn about y maps the booth's local +z, where the
        // door is, onto world +x, the boothForward direction.
        double halfTurn = (float) (90.0F * 3.141592653589793 / 360.0);
        float sin = (float) Math.sin(halfTurn);
        float cos = (float) Math.cos(halfTurn);
        booth.setRotation(new Quaternion(0.0F, sin, 0.0F, cos));
        // Starts at scale 0.001 and grows in the first booth state.
        booth.setScale(new Vector3(0.001F, 0.001F, 0.001F));
        rootNode.addChild(booth);
        boothNode = booth;
        doorAngle = 0.0F;
        doorAngleTarget = 0.0F;
        // Entering the first state zeroes stateTime; followListener then gets the door point, and
        // the walk stage is reported.
        setBoothState(LiftState.POP);
        followListener.call(boothDoorPosition());
        sendToiletStage("walk");
        return MapUtils.singleMap(new Pair2("ok", Boolean.TRUE));
    }

    public final MeshNode createRing(float bottom, float top, boolean outward, MaterialInstance material) {
        ArrayList vertices = new ArrayList<>();
        ArrayList indices = new ArrayList<>();
        int i = 0;
        // 49 columns, i from 0 to 48 inclusive: the last column repeats the first position but
        // with u = 1, so the texture wraps without a seam.
        while (true) {
            float index = i;
            float segments = 48;
            double angle = 6.2831855F * index / segments;
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Normals point radially outward for outer walls and inward for inner ones; radius 1
            // is shaped later by the node's scale.
            Vector3 normal = outward ? new Vector3(cos, 0.0F, sin) : new Vector3(-cos, 0.0F, -sin);
            float x;
            float z;
            float u;
            Float4 color;
            // Each column adds a bottom vertex (v = 1) and then a top vertex (v = 0), so column i
            // owns indices 2i and 2i + 1.
            vertices.add(new Vertex(new Vector3(x = cos * 1.0F, bottom, z = sin * 1.0F), normal, new Float2(u = index / segments, 1.0F),
                    color = WHITE));
            vertices.add(new Vertex(new Vector3(x, top, z), normal, new Float2(u, 0.0F), color));
            if (i == 48) {
                break;
            }
            i++;
        }
        // Each of the 48 segments joins column i to column i + 1 with two triangles, 96 in all.
        for (int segment = 0; segment < 48; segment++) {
            int base = segment * 2;
            int next = base + 3;
            TriangleOrdering.addTriangle(vertices, indices, base, base + 2, next);
            TriangleOrdering.addTriangle(vertices, indices, base, next, base + 1);
        }
        Geometry.Builder builder = new Geometry.Builder(RenderableManager.PrimitiveType.TRIANGLES);
        builder.vertices(vertices);
        builder.indices(ListUtils.toIndexArray(indices));
        Engine engine = this.engine;
        Geometry geometry = builder.build(engine, new Geometry.Builder.Constructor(2, builder));
        MeshNode mesh = new MeshNode(engine, geometry, material);
        // Only shadow receiving is switched off; the ring can still cast shadows.
        mesh.renderableManager().setReceiveShadows(mesh.renderable(), false);
        return mesh;
    }

    public final boolean reachedTarget(float dt) {
        Vector3 target = this.targetPoint;
        // No target counts as arrived, so a state waiting on a walk moves on when no walk is
        // pending.
        if (target == null) {
            return true;
        }
        float targetZ = target.z;
        float targetX = target.x;
        walkTime += dt;
        SceneNode pet = this.petNode;
        Vector3 position = pet.getPosition();
        float x = position.x;
        float z = position.z;
        // Arrival means a horizontal distance under 0.01; height is ignored.
        if ((float) Math.sqrt(Lerp.diffMulAdd(z, targetZ, z - targetZ, (x - targetX) * (x - targetX))) < 0.01F) {
            this.targetPoint = null;
            return true;
        }
        // After 4 s of calls since moveTo, the pet is placed at the target's x and z, keeping its
        // height, so a stalled walk cannot hold up the state machines. walkTime grows only while
        // this is being called.
        if (walkTime > 4.0F) {
            pet.setPosition(new Vector3(targetX, position.y, targetZ));
            this.targetPoint = null;
            return true;
        }
        return false;
    }

    public final void animateBlob(int index, float target, float duration, boolean drain) {
        // Starts from the current size, so a blob retargeted mid-animation continues from where it
        // is rather than jumping.
        blobFrom[index] = blobSize[index];
        this.blobTo[index] = target;
        blobElapsed[index] = 0.0F;
        blobDuration[index] = duration;
        blobDraining[index] = drain;
        // A non-draining animation resets sink so the blob returns to its surface position; a
        // draining one keeps its sink for updateBlobs to drive.
        if (!drain) {
            blobSink[index] = 0.0F;
        }
        // Adding an index already animating leaves the set unchanged; its timing was just reset
        // above.
        animating.add(index);
        int chunkIndex = chunkOfPoint[index];
        ModelBinding chunk = (ModelBinding) CollectionExt.getOrNull(chunks, chunkIndex);
        if (chunk != null) {
            chunk.dirty = true;
        }
    }

    public final void applyTubScale() {
        float scale = ((Number) this.petScale.value()).floatValue();
        SceneNode tub = tubNode;
        if (tub != null) {
            float eased;
            float size;
            // Pet scale times eased appear progress, floored at 0.001: at tubAppear 0 the tub is
            // 0.001 × scale, and at 1 it is exactly scale.
            tub.setScale(new Vector3(size = scale * ((eased = easeOutBack(tubAppear)) < 0.001F ? 0.001F : eased), size, size));
        }
    }

    public final void clearAll() {
        int hadBooth = 0;
        shineDone = false;
        int count = this.pointCount;
        // Per-point state is reset but the surface points and chunk list are kept, so commands
        // work again without a new setSurface.
        for (int i = 0; i < count; i++) {
            foam[i] = 0.0F;
            wetness[i] = 0.0F;
            blobSize[i] = 0.0F;
            blobSink[i] = 0.0F;
            blobDraining[i] = false;
        }
        animating.clear();
        SceneNode root = chunkRoot;
        // Chunk meshes are removed and chunks marked clean; they are rebuilt only when a later
        // blob animation dirties them.
        Iterator iterator = chunks.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            ModelBinding chunk = (ModelBinding) item;
            MeshNode mesh = chunk.mesh;
            if (mesh != null && root != null) {
                removeMesh(root, mesh);
            }
            chunk.mesh = null;
            chunk.dirty = false;
        }
        ArrayList particles = this.particles;
        int size = particles.size();
        int i = 0;
        // Each particle is detached from the parent it was created with; detachAndDestroy then
        // also tries the node's own parent.
        while (i < size) {
            Object item = particles.get(i);
            i++;
            ArrowController particle = (ArrowController) item;
            try {
                particle.viewport.removeChild(particle.frame);
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            detachAndDestroy(particle.frame);
        }
        particles.clear();
        dripCount = 0;
        ArrayList mouthFoam = this.mouthFoam;
        int foamCount = mouthFoam.size();
        int j = 0;
        while (j < foamCount) {
            Object item = mouthFoam.get(j);
            j++;
            detachAndDestroy((SceneNode) item);
        }
        mouthFoam.clear();
        brushCount = 0;
        shineFade = 0.0F;
        // A running fluff stops and the model's transform is reset, just as updateFluff does at
        // its end.
        if (fluffTime >= 0.0F) {
            fluffTime = -1.0F;
            Vector3 one = new Vector3(1.0F, 1.0F, 1.0F);
            SceneNode model = modelNode;
            model.setScale(one);
            model.setRotation(new Quaternion());
        }
        // The tub is destroyed at once rather than faded.
        if (tubOn || tubNode != null) {
            SceneNode tub = tubNode;
            if (tub != null) {
                detachAndDestroyTree(tub);
            }
            tubNode = null;
            duckNode = null;
            waterNode = null;
            tubOn = false;
        }
        atRest = false;
        tubPhase = TransitionPhase.IDLE;
        SceneNode fading = fadingTub;
        if (fading != null) {
            detachAndDestroyTree(fading);
        }
        fadingTub = null;
        LiftState state = boothState;
        LiftState none = LiftState.NONE;
        if (state != none || boothNode != null) {
            int enterOrdinal = LiftState.ENTER.ordinal();
            int exitOrdinal = LiftState.EXIT.ordinal();
            int currentOrdinal = boothState.ordinal();
            // Relies on declaration order: ordinals from ENTER to EXIT count as the pet being in
            // or at the booth. This is computed before removeBooth resets the state to NONE.
            int petInside = enterOrdinal <= currentOrdinal && currentOrdinal <= exitOrdinal ? 1 : 0;
            if (boothState != none) {
                hadBooth = 1;
            }
            removeBooth();
            if (petInside != 0) {
                // The pet returns to where it stood when the toilet began; done is reported only
                // if a visit was actually running.
                petNode.setPosition(petStart);
            }
            if (hadBooth != 0) {
                sendToiletStage("done");
            }
        }
        anchor = null;
    }

    /** Share of visible points that carry foam and that are wet, as seen from the camera. */
    public final Pair2 visibleCoverage() {
        Float zero = 0.0F;
        // Returns (foam share, wet share) of points seen from the camera. Both are 0 with no
        // points, a near-zero scale, or the camera at the model centre.
        if (this.pointCount == 0) {
            return new Pair2(zero, zero);
        }
        Mat4 transform = modelNode.worldTransform();
        float scale = scaleOf(transform);
        if (scale < 1e-05F) {
            return new Pair2(zero, zero);
        }
        Vector3 camera = (Vector3) pivotProvider.value();
        // The view axis points from the camera at model point (0, 0.5, 0), the same centre that
        // derived normals point away from.
        Vector3 center = transformPoint(transform, 0.0F, 0.5F, 0.0F);
        float centerX = center.x;
        float cameraX = camera.x;
        float cameraZ = camera.z;
        float cameraY = camera.y;
        float toX = centerX - cameraX;
        float toY = center.y - cameraY;
        float toZ = center.z - cameraZ;
        float distance = (float) Math.sqrt(toZ * toZ + (toY * toY + toX * toX));
        if (distance < 0.0001F) {
            return new Pair2(zero, zero);
        }
        float forwardX = toX / distance;
        float forwardY = toY / distance;
        float forwardZ = toZ / distance;
        Vector3 up;
        // When the view is nearly vertical, world up is almost parallel to it and the cross
        // product would vanish, so +z serves as up.
        if (Math.abs(forwardY) > 0.98F) {
            up = new Vector3(0.0F, 0.0F, 1.0F);
        } else {
            up = new Vector3(0.0F, 1.0F, 0.0F);
        }
        float upZ;
        float upY;
        float upX;
        // right = forward × up, normalised. screenUp = right × forward, which is already unit
        // length because both factors are unit and perpendicular.
        Vector3 right = VectorMath.normalize(new Vector3(forwardY * (upZ = up.z) - forwardZ * (upY = up.y),
                forwardZ * (upX = up.x) - upZ * forwardX, upY * forwardX - upX * forwardY));
        float rightX = right.x;
        float rightZ = right.z;
        float rightY = right.y;
        float screenUpX = rightY * forwardZ - rightZ * forwardY;
        float screenUpY = rightZ * forwardX - rightX * forwardZ;
        float screenUpZ = rightX * forwardY - rightY * forwardX;
        // Screen coordinates are divided by depth along the view axis and measured in cells of
        // 0.035 × scale at the model's distance; at scale 1 and distance 1 a cell is 0.035 wide.
        float cellSize = 0.035F * scale / distance;
        int count = this.pointCount;
        float[] screenX = new float[count];
        float[] screenY = new float[count];
        float[] depth = new float[count];
        boolean[] visible = new boolean[count];
        float maxX = -3.4028235E38F;
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -3.4028235E38F;
        for (int i = 0; i < count; i++) {
            // In the tub, points at model y 0.22 or lower are left out here and in the depth pass.
            if (!atRest || !(pointY[i] <= 0.22F)) {
                Vector3 point = transformPoint(transform, pointX[i], pointY[i], pointZ[i]);
                float dx = point.x - cameraX;
                float dy = point.y - cameraY;
                float dz = point.z - cameraZ;
                float along = dz * forwardZ + (dy * forwardY + dx * forwardX);
                if (!(along < 0.001F)) {
                    Vector3 normal = transformDirection(transform, normalX[i], normalY[i], normalZ[i]);
                    float normalZ = normal.z;
                    float normalY = normal.y;
                    float normalX = normal.x;
                    float range = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
                    float normalLength = (float) Math.sqrt(normalZ * normalZ + (normalY * normalY + normalX * normalX));
                    // Only points whose normal faces the camera with a cosine of at least 0.2 (up
                    // to about 78 degrees) are candidates. Dividing by both lengths removes the
                    // model scale from the normal.
                    if (!(normalLength < 1e-06F)
                            && !(-(normalZ * dz + (normalY * dy + normalX * dx)) / (range * normalLength) < 0.2F)) {
                        screenX[i] = (dz * rightZ + (dy * rightY + dx * rightX)) / along / cellSize;
                        screenY[i] = (dz * screenUpZ + (dy * screenUpY + dx * screenUpX)) / along / cellSize;
                        depth[i] = along;
                        visible[i] = true;
                        minX = Math.min(minX, screenX[i]);
                        maxX = Math.max(maxX, screenX[i]);
                        minY = Math.min(minY, screenY[i]);
                        maxY = Math.max(maxY, screenY[i]);
                    }
                }
            }
        }
        // Bounds still at their start values mean no point qualified.
        if (minX > maxX) {
            return new Pair2(zero, zero);
        }
        // One spare cell on each side plus one for truncation: a span of 10.4 cells gives 13
        // columns.
        int gridWidth = (int) (maxX - minX) + 3;
        int gridHeight = (int) (maxY - minY) + 3;
        int cells = gridWidth * gridHeight;
        // Grids above 400000 cells are not built; zeros are returned instead.
        if (cells > 400000) {
            return new Pair2(zero, zero);
        }
        // Nearest depth per screen cell, for occlusion
        float[] nearest = new float[cells];
        for (int i = 0; i < cells; i++) {
            nearest[i] = Float.MAX_VALUE;
        }
        int depthCount = this.pointCount;
        // Every point in front of the camera writes depth, including points facing away, so back
        // surfaces can hide points behind them.
        for (int i = 0; i < depthCount; i++) {
            if (!atRest || !(pointY[i] <= 0.22F)) {
                Vector3 point = transformPoint(transform, pointX[i], pointY[i], pointZ[i]);
                float dx = point.x - cameraX;
                float dy = point.y - cameraY;
                float dz = point.z - cameraZ;
                float along = dz * forwardZ + (dy * forwardY + dx * forwardX);
                if (!(along < 0.001F)) {
                    int cellX = (int) ((dz * rightZ + (dy * rightY + dx * rightX)) / along / cellSize - minX) + 1;
                    int cellY = (int) ((dz * screenUpZ + (dy * screenUpY + dx * screenUpX)) / along / cellSize - minY) + 1;
                    if (cellX >= 0 && cellX < gridWidth && cellY >= 0 && cellY < gridHeight) {
                        int cell = cellY * gridWidth + cellX;
                        if (along < nearest[cell]) {
                            nearest[cell] = along;
                        }
                    }
                }
            }
        }
        // A visible point counts as seen when its depth is within 0.07 × scale of the nearest
        // depth in its cell.
        float tolerance = scale * 0.07F;
        int checkCount = this.pointCount;
        int seen = 0;
        int foamed = 0;
        int wet = 0;
        for (int i = 0; i < checkCount; i++) {
            if (visible[i]) {
                // Same cell formula as the depth pass, so each point reads the cell it wrote to.
                int cell = ((int) (screenY[i] - minY) + 1) * gridWidth + (int) (screenX[i] - minX) + 1;
                if (!(depth[i] > nearest[cell] + tolerance)) {
                    seen++;
                    // Foam of 0.3 or more and wetness above 0.03 count. For example, 200 seen with
                    // 50 foamed and 120 wet give (0.25, 0.6).
                    if (foam[i] >= 0.3F) {
                        foamed++;
                    }
                    if (wetness[i] > 0.03F) {
                        wet++;
                    }
                }
            }
        }
        if (seen == 0) {
            return new Pair2(zero, zero);
        }
        float seenCount = seen;
        Float foamShare = foamed / seenCount;
        Float wetShare = wet / seenCount;
        return new Pair2(foamShare, wetShare);
    }

    public final float pointDistance(int first, int second) {
        // Measured in model space, so the radii used by dry (0.13), foam (0.075) and rinse (0.11)
        // do not depend on the model's scale.
        float[] xs = pointX;
        float dx = xs[first] - xs[second];
        float[] ys = this.pointY;
        float dy = ys[first] - ys[second];
        float[] zs = this.pointZ;
        float dz = zs[first] - zs[second];
        return (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
    }

    public final Vector3 boothDoorPosition() {
        Vector3 position = this.boothPosition;
        Vector3 forward = this.boothForward;
        // The spot 0.85 × pet scale in front of the booth centre along boothForward. At scale 1
        // with the booth at x -1.86 it is x -1.01.
        float reach = ((Number) this.petScale.value()).floatValue() * 0.85F;
        float offsetX = forward.x * reach;
        float offsetY = forward.y * reach;
        float offsetZ = forward.z * reach;
        return new Vector3(position.x + offsetX, position.y + offsetY, position.z + offsetZ);
    }

    public final void clearChunks() {
        SceneNode root = chunkRoot;
        ArrayList list = chunks;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            MeshNode mesh = ((ModelBinding) item).mesh;
            if (mesh != null && root != null) {
                removeMesh(root, mesh);
            }
        }
        // Emptying the list invalidates chunkOfPoint, so chunks must be rebuilt, as setSurface
        // does, before blobs animate again.
        list.clear();
        animating.clear();
    }

    public final void resetPet() {
        SceneNode pet = this.petNode;
        Vector3 position = pet.getPosition();
        Float x = position.x;
        Float z = position.z;
        // Sends the pet's current x and z to walkListener as its new target, then clears the walk,
        // the pin and the tub phase.
        walkListener.invoke(x, z);
        targetPoint = null;
        anchor = null;
        tubPhase = TransitionPhase.IDLE;
        pet.setVisible(true);
        // removeBooth also makes the pet visible and clears pendingTub.
        removeBooth();
    }

    public final void removeBooth() {
        SceneNode booth = boothNode;
        if (booth != null) {
            // Particles matching a filter built from the booth are removed from the list before
            // the booth tree, with any children, is destroyed.
            LambdaDispatcher filter = new LambdaDispatcher(booth, this, 5);
            CollectionFilters.removeMatching(particles, filter);
            detachAndDestroyTree(booth);
        }
        boothNode = null;
        doorNode = null;
        targetPoint = null;
        petNode.setVisible(true);
        // While the tub is on, the pin is kept, so a seated pet stays in place.
        if (!tubOn) {
            anchor = null;
        }
        boothState = LiftState.NONE;
        pendingTub = false;
    }

    public final void setBoothState(LiftState state) {
        // Every transition except the final one to NONE goes through here, so timed states measure
        // from their own start.
        boothState = state;
        stateTime = 0.0F;
    }

    public final Map handleCommand(Map map) {
        // Checked first: once released, every op, state included, returns the released error.
        if (released) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("error", "released"));
        }
        Object opValue = map.get("op");
        String op;
        if (opValue instanceof String) {
            op = (String) opValue;
        } else {
            op = null;
        }
        if (op == null) {
            return MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("error", "no_op"));
        }
        // Missing or non-numeric x and y default to 0.5, the value the state op uses on both axes
        // for its centre ray.
        float x = MapParams.floatOr(map.get("x"), 0.5F);
        float y = MapParams.floatOr(map.get("y"), 0.5F);
        int hashCode = op.hashCode();
        ArrayList mouthFoam = this.mouthFoam;
        ArRenderer cameraSource = this.pivotProvider;
        double zero = 0.0;
        SceneNode model = modelNode;
        RandomSource random = this.random;
        // The cases are String.hashCode values of the op names. Each case also checks equals,
        // since different strings can share a hash; a mismatch falls through to bad_op.
        switch (hashCode) {
            case -1853231955:
                if (!op.equals("surface")) {
                    break;
                }
                return setSurface(map);
            case -868239859:
                if (!op.equals("toilet")) {
                    break;
                }
                return startToilet();
            case 99755:
                {
                    if (!op.equals("dry")) {
                        break;
                    }
                    // A miss (no ray or no facing point) only reports the visible wet share.
                    RayHit hit = pickPoint(x, y);
                    int index;
                    if (hit != null) {
                        index = hit.index;
                    } else {
                        index = -1;
                    }
                    if (index < 0) {
                        return MapUtils.mapOf(new Pair2("hit", Boolean.FALSE),
                                new Pair2("wet", round3(((Number) visibleCoverage().second).floatValue())));
                    }
                    int count = this.pointCount;
                    // Every point within 0.13 loses 0.34 wetness, floored at 0, so a fully wet
                    // point is dry after three strokes: 0.66, 0.32, 0.
                    for (int i = 0; i < count; i++) {
                        if (pointDistance(index, i) <= 0.13F) {
                            float[] wetness = this.wetness;
                            wetness[i] = Math.max(0.0F, wetness[i] - 0.34F);
                        }
                    }
                    // The camera is brought into model space with the inverse world transform, to
                    // match the stored points and the particles under particleRoot.
                    Mat4 inverse = MatrixMath.inverse(model.worldTransform());
                    Vector3 camera = (Vector3) cameraSource.value();
                    Float4 localCamera = inverse.times(new Float4(camera.x, camera.y, camera.z, 1.0F));
                    float cameraX = localCamera.x;
                    float cameraY = localCamera.y;
                    float cameraZ = localCamera.z;
                    float px = pointX[index];
                    float py = pointY[index];
                    float pz = pointZ[index];
                    Vector3 away = VectorMath.normalize(new Vector3(px - cameraX, py - cameraY, pz - cameraZ));
                    // Puffs fly away from the camera, tilted upward by adding 0.7 to y before
                    // normalising again.
                    float liftX = away.x + 0.0F;
                    float liftY = away.y + 0.7F;
                    float liftZ = away.z + 0.0F;
                    Vector3 direction = VectorMath.normalize(new Vector3(liftX, liftY, liftZ));
                    // 3 to 5 puffs, each starting 0.04 out along the normal plus a small random
                    // offset.
                    int puffs = random.nextInt(3) + 3;
                    for (int i = 0; i < puffs; i++) {
                        float nx = normalX[index];
                        float ny = this.normalY[index];
                        float nz = normalZ[index];
                        float jitterX = randomBetween(-0.04F, 0.04F);
                        float jitterY = randomBetween(-0.03F, 0.03F);
                        float jitterZ = randomBetween(-0.04F, 0.04F);
                        Vector3 start = new Vector3(nx * 0.04F + px + jitterX, py + ny * 0.04F + jitterY, pz + nz * 0.04F + jitterZ);
                        float speed = randomBetween(0.45F, 0.8F);
                        float vx = direction.x * speed;
                        float vy = direction.y * speed;
                        float vz = direction.z * speed;
                        spawnParticle(1, start, new Vector3(vx, vy, vz), -0.05F, randomBetween(0.018F, 0.03F), randomBetween(0.4F, 0.6F),
                                new Vector3(1.0F, 0.7F, 1.0F), 1.3F, null);
                    }
                    return MapUtils.mapOf(new Pair2("hit", Boolean.TRUE),
                            new Pair2("wet", round3(((Number) visibleCoverage().second).floatValue())));
                }
            case 115201:
                {
                    if (!op.equals("tub")) {
                        break;
                    }
                    // Only Boolean.TRUE turns the tub on; a missing value, the string "true" or
                    // the number 1 all mean off.
                    Object onValue = map.get("on");
                    Boolean yes = Boolean.TRUE;
                    boolean on = yes.equals(onValue);
                    // During a booth visit the request is stored and started when the visit ends;
                    // any other tub call clears that request.
                    if (on && boothState != LiftState.NONE) {
                        pendingTub = true;
                        return MapUtils.mapOf(new Pair2("ok", yes), new Pair2("pending", yes));
                    }
                    pendingTub = false;
                    setTub(on);
                    return MapUtils.singleMap(new Pair2("ok", yes));
                }
            case 3127582:
                {
                    if (!op.equals("exit")) {
                        break;
                    }
                    // Acts only while the tub is on. tubOn itself stays true, so a later tub off
                    // is needed to remove the tub.
                    if (tubOn) {
                        atRest = false;
                        SceneNode water = waterNode;
                        if (water != null) {
                            water.setVisible(false);
                        }
                        anchor = null;
                        // The exit point lies reach in +z of the seat, with reach = min(0.9 ×
                        // scale, 0.75): 0.75 at scale 1.
                        float reach = Math.min(((Number) this.petScale.value()).floatValue() * 0.9F, 0.75F);
                        Vector3 seat = tubSeat;
                        float outX = seat.x + 0.0F;
                        float outY = seat.y + 0.0F;
                        float outZ = seat.z + reach;
                        Vector3 outside = new Vector3(outX, outY, outZ);
                        Vector3 petPosition = this.petNode.getPosition();
                        float dx = petPosition.x - outX;
                        float dz = petPosition.z - outZ;
                        // Within 0.1 of the exit point the pet is pinned there at once. moveTo
                        // still reports the point to walkListener, and clearing targetPoint
                        // afterwards means no walk is awaited.
                        if (dz * dz + dx * dx < 0.01F) {
                            tubPhase = TransitionPhase.IDLE;
                            anchor = outside;
                            moveTo(outside);
                            targetPoint = null;
                            this.followListener.call(null);
                        } else {
                            tubPhase = TransitionPhase.OUT;
                            moveTo(outside);
                        }
                    }
                    return MapUtils.singleMap(new Pair2("ok", Boolean.TRUE));
                }
            case 3148469:
                {
                    if (!op.equals("foam")) {
                        break;
                    }
                    RayHit hit = pickPoint(x, y);
                    int index;
                    if (hit != null) {
                        index = hit.index;
                    } else {
                        index = -1;
                    }
                    if (index < 0) {
                        return MapUtils.mapOf(new Pair2("hit", Boolean.FALSE),
                                new Pair2("cov", round3(((Number) visibleCoverage().first).floatValue())), new Pair2("lvl", 0.0));
                    }
                    int count = this.pointCount;
                    for (int i = 0; i < count; i++) {
                        float distance = pointDistance(index, i);
                        // Foam reaches points within 0.075 of the hit, skipping those at y 0.22 or
                        // lower while in the tub.
                        if (!(distance > 0.075F) && (!atRest || !(pointY[i] <= 0.22F))) {
                            // The amount falls from 0.35 at the hit point to 0.1575 at the edge,
                            // and the level is capped at 3. A clean point at the hit point reaches
                            // level 0.35.
                            float amount = ((1.0F - distance / 0.075F) * 0.55F + 0.45F) * 0.35F;
                            float level = Math.min(3.0F, this.foam[i] + amount);
                            float[] foam = this.foam;
                            if (level != foam[i]) {
                                foam[i] = level;
                                // Target blob size from the level: 0 when there is none. Below 1
                                // it is 0.034 × (0.45 + 0.55 × level), so 0.35 gives about 0.0219.
                                // From 1 to 2 it comes from Lerp.diffMulAdd. From 2 on it is 0.045
                                // plus 0.011 per level, reaching 0.056 at 3. The blob grows over
                                // 0.12 s.
                                animateBlob(i, level <= 0.001F ? 0.0F
                                        : level < 1.0F ? (level * 0.55F + 0.45F) * 0.034F
                                        : level < 2.0F ? Lerp.diffMulAdd(level, 1.0F, 0.011F, 0.034F)
                                        : Math.min(1.0F, level - 2.0F) * 0.011F + 0.045F, 0.12F, false);
                            }
                        }
                    }
                    int puffs = random.nextInt(2) + 1;
                    for (int i = 0; i < puffs; i++) {
                        float px = pointX[index];
                        float nx = normalX[index];
                        float py = pointY[index];
                        float startY = this.normalY[index] * 0.06F + py;
                        float pz = pointZ[index];
                        float startZ = normalZ[index] * 0.06F + pz;
                        Vector3 start = new Vector3(nx * 0.06F + px, startY, startZ);
                        float vx = randomBetween(-0.06F, 0.06F) + nx * 0.12F;
                        float vy = randomBetween(0.25F, 0.45F);
                        float push = normalZ[index] * 0.12F;
                        float vz = randomBetween(-0.02F, 0.06F) + push;
                        Vector3 velocity = new Vector3(vx, vy, vz);
                        // Kinds 7 to 9 are drawn at random; kind 9 has no case of its own in
                        // particleMaterial and gets the default material.
                        spawnParticle(random.nextInt(3) + 7, start, velocity, -0.04F, randomBetween(0.035F, 0.06F),
                                randomBetween(1.0F, 1.6F), new Vector3(1.0F, 1.0F, 1.0F), 1.25F, null);
                    }
                    return MapUtils.mapOf(new Pair2("hit", Boolean.TRUE),
                            new Pair2("cov", round3(((Number) visibleCoverage().first).floatValue())),
                            new Pair2("lvl", round3(this.foam[index])));
                }
            case 94017338:
                {
                    if (!op.equals("brush")) {
                        break;
                    }
                    RayHit hit = pickPoint(x, y);
                    if (hit == null) {
                        return MapUtils.mapOf(new Pair2("hit", Boolean.FALSE), new Pair2("mouth", Boolean.FALSE));
                    }
                    Mat4 transform = model.worldTransform();
                    float scale = scaleOf(transform);
                    // The mouth is taken to world space, and its distance from the ray line comes
                    // from the offset's length and its component along the ray.
                    Vector3 mouth = this.mouth;
                    Vector3 mouthWorld = transformPoint(transform, mouth.x, mouth.y, mouth.z);
                    Vector3 origin = (Vector3) hit.origin;
                    float dx = mouthWorld.x - origin.x;
                    float dy = mouthWorld.y - origin.y;
                    float dz = mouthWorld.z - origin.z;
                    Vector3 direction = (Vector3) hit.direction;
                    float alongX = direction.x * dx;
                    float alongXY = direction.y * dy + alongX;
                    float along = direction.z * dz + alongXY;
                    float offAxis = (float) Math.sqrt(Math.max(0.0F, dz * dz + (dy * dy + dx * dx) - along * along));
                    boolean atMouth;
                    // The mouth counts as brushed when it lies ahead of the ray origin and within
                    // 0.1 × scale of the ray, whether or not a surface point was hit.
                    if (along > 0.0F && offAxis < scale * 0.1F) {
                        atMouth = true;
                    } else {
                        atMouth = false;
                    }
                    // After shine, brushing the mouth adds nothing until shineDone is reset.
                    if (atMouth && !shineDone) {
                        brushCount++;
                        int bubbles = random.nextInt(2) + 2;
                        for (int i = 0; i < bubbles; i++) {
                            Vector3 mouthPoint = this.mouth;
                            float jitterX = randomBetween(-0.05F, 0.05F);
                            float jitterY = randomBetween(-0.03F, 0.02F);
                            float jitterZ = randomBetween(0.01F, 0.04F);
                            float startX = mouthPoint.x + jitterX;
                            float startY = mouthPoint.y + jitterY;
                            float startZ = mouthPoint.z + jitterZ;
                            Vector3 start = new Vector3(startX, startY, startZ);
                            float vx = randomBetween(-0.06F, 0.06F);
                            float vy = randomBetween(0.12F, 0.25F);
                            float vz = randomBetween(0.02F, 0.08F);
                            spawnParticle(2, start, new Vector3(vx, vy, vz), -0.1F, randomBetween(0.012F, 0.02F), randomBetween(0.5F, 0.7F),
                                    new Vector3(1.0F, 1.0F, 1.0F), 1.4F, null);
                        }
                        SceneNode container = particleRoot;
                        if (container == null) {
                            Engine engine = this.engine;
                            container = new SceneNode(engine);
                            model.addChild(container);
                            particleRoot = container;
                        }
                        List offsets = MOUTH_FOAM_OFFSETS;
                        // Foam spheres are added every second stroke: 1 after stroke 1, 3 after
                        // stroke 5, and all 8 from stroke 14 on.
                        int wanted = Math.min(offsets.size(), brushCount / 2 + 1);
                        while (mouthFoam.size() < wanted) {
                            Vector3 offset = (Vector3) offsets.get(mouthFoam.size());
                            MaterialInstance material = particleMaterial(3);
                            Engine engine = this.engine;
                            SphereNode sphere = new SphereNode(engine, 0.5F, 6, 8, material, 68);
                            sphere.castsShadows = false;
                            sphere.receivesShadows = false;
                            sphere.renderableManager().setCastShadows(sphere.renderable(), false);
                            sphere.renderableManager().setReceiveShadows(sphere.renderable(), false);
                            Vector3 mouthPoint = this.mouth;
                            float foamX = mouthPoint.x + offset.x;
                            float foamY = mouthPoint.y + offset.y;
                            float foamZ = mouthPoint.z + offset.z;
                            sphere.setPosition(new Vector3(foamX, foamY, foamZ));
                            container.addChild(sphere);
                            mouthFoam.add(sphere);
                        }
                        // Radius grows 0.0016 per stroke for up to 14 strokes: 0.0176 after one
                        // stroke, 0.0384 from stroke 14 on.
                        float size = Math.min(brushCount, 14) * 0.0016F + 0.016F;
                        int total = mouthFoam.size();
                        int i = 0;
                        int position = 0;
                        while (i < total) {
                            Object item = mouthFoam.get(i);
                            i++;
                            int next = position + 1;
                            if (position < 0) {
                                ListUtils.throwIndexOverflow();
                                throw null;
                            }
                            SceneNode node = (SceneNode) item;
                            // Spheres cycle through factors 1, 0.92 and 0.84 by list position, so
                            // every second and third sphere is a little smaller.
                            float diameter = (1.0F - position % 3 * 0.08F) * size * 2.0F;
                            node.setScale(new Vector3(diameter, diameter, diameter));
                            position = next;
                        }
                    }
                    // hit is true when a surface point was picked or the mouth was brushed.
                    boolean hitSomething = hit.index >= 0 || atMouth;
                    return MapUtils.mapOf(new Pair2("hit", Boolean.valueOf(hitSomething)), new Pair2("mouth", Boolean.valueOf(atMouth)));
                }
            case 94746189:
                {
                    if (!op.equals("clear")) {
                        break;
                    }
                    clearAll();
                    return MapUtils.singleMap(new Pair2("ok", Boolean.TRUE));
                }
            case 97532271:
                {
                    int i = 0;
                    if (!op.equals("fluff")) {
                        break;
                    }
                    // Fluff dries every point at once and restarts the animation even if one is
                    // already running.
                    fluffTime = 0.0F;
                    float[] wetness = this.wetness;
                    Arrays.fill(wetness, 0, wetness.length, 0.0F);
                    // 8 to 12 tufts appear on a band around the body, at radius 0.3 to 0.45 and
                    // height 0.25 to 0.9, and fly outward along their angle and upward.
                    int tufts = random.nextInt(5) + 8;
                    for (; i < tufts; i++) {
                        double angle = randomBetween(0.0F, 6.283F);
                        float cos = (float) Math.cos(angle);
                        float startX = randomBetween(0.3F, 0.45F) * cos;
                        float startY = randomBetween(0.25F, 0.9F);
                        float sin = (float) Math.sin(angle);
                        float startZ = randomBetween(0.3F, 0.45F) * sin;
                        Vector3 start = new Vector3(startX, startY, startZ);
                        float velocityCos = (float) Math.cos(angle);
                        float vx = randomBetween(0.15F, 0.3F) * velocityCos;
                        float vy = randomBetween(0.15F, 0.35F);
                        float velocitySin = (float) Math.sin(angle);
                        float vz = randomBetween(0.15F, 0.3F) * velocitySin;
                        spawnParticle(1, start, new Vector3(vx, vy, vz), -0.08F, randomBetween(0.02F, 0.035F), randomBetween(0.8F, 1.2F),
                                new Vector3(1.0F, 0.7F, 1.0F), 1.2F, null);
                    }
                    return MapUtils.singleMap(new Pair2("ok", Boolean.TRUE));
                }
            case 108518825:
                {
                    int i = 0;
                    if (!op.equals("rinse")) {
                        break;
                    }
                    RayHit hit = pickPoint(x, y);
                    int index;
                    if (hit != null) {
                        index = hit.index;
                    } else {
                        index = -1;
                    }
                    if (index < 0) {
                        Pair2 coverage = visibleCoverage();
                        float covered = ((Number) coverage.first).floatValue();
                        float wet = ((Number) coverage.second).floatValue();
                        return MapUtils.mapOf(new Pair2("hit", Boolean.FALSE), new Pair2("cov", round3(covered)),
                                new Pair2("wet", round3(wet)));
                    }
                    int count = this.pointCount;
                    for (int j = 0; j < count; j++) {
                        // Points within 0.11 become fully wet; any foam there is removed, and its
                        // blob drains over 0.3 s.
                        if (!(pointDistance(index, j) > 0.11F)) {
                            this.wetness[j] = 1.0F;
                            float[] foam = this.foam;
                            if (foam[j] > 0.0F) {
                                foam[j] = 0.0F;
                                animateBlob(j, 0.0F, 0.3F, true);
                            }
                        }
                    }
                    float px = pointX[index];
                    float startX = normalX[index] * 0.03F + px;
                    float py = pointY[index];
                    float startY = this.normalY[index] * 0.03F + py;
                    float pz = pointZ[index];
                    float startZ = normalZ[index] * 0.03F + pz;
                    Vector3 start = new Vector3(startX, startY, startZ);
                    // 6 to 10 drops leave one shared start point with speed along the normal,
                    // random spread and strong gravity, so they arc back down.
                    int drops = random.nextInt(5) + 6;
                    for (; i < drops; i++) {
                        float nx = normalX[index];
                        float ny = this.normalY[index];
                        float nz = normalZ[index];
                        float speed = randomBetween(0.25F, 0.55F);
                        float spreadX = randomBetween(-0.35F, 0.35F);
                        float spreadY = randomBetween(0.2F, 0.7F);
                        float spreadZ = randomBetween(-0.35F, 0.35F);
                        spawnParticle(0, start, new Vector3(nx * speed + spreadX, ny * speed + spreadY, nz * speed + spreadZ), 2.2F,
                                randomBetween(0.016F, 0.026F), randomBetween(0.3F, 0.5F), new Vector3(0.8F, 1.25F, 0.8F), 1.0F, null);
                    }
                    Pair2 coverage = visibleCoverage();
                    float covered = ((Number) coverage.first).floatValue();
                    float wet = ((Number) coverage.second).floatValue();
                    return MapUtils.mapOf(new Pair2("hit", Boolean.TRUE), new Pair2("cov", round3(covered)),
                            new Pair2("wet", round3(wet)));
                }
            case 109407595:
                {
                    if (!op.equals("shine")) {
                        break;
                    }
                    // shineDone blocks further brushing; the mouth foam fades only if there is
                    // any.
                    shineDone = true;
                    shineFade = mouthFoam.isEmpty() ? 0.0F : 0.15F;
                    Vector3 mouth = this.mouth;
                    float sparkleX = mouth.x + 0.0F;
                    float sparkleY = mouth.y + 0.01F;
                    float sparkleZ = mouth.z + 0.035F;
                    Vector3 sparkle = new Vector3(sparkleX, sparkleY, sparkleZ);
                    spawnParticle(4, sparkle, new Vector3(0.0F, 0.0F, 0.0F), 0.0F, 0.07F, 0.8F, new Vector3(1.0F, 1.0F, 1.0F), 1.4F, null);
                    // Six sparks at roughly 60-degree steps (1.047 rad) with ±0.2 rad jitter,
                    // moving in the model's x-y plane and slightly toward +z.
                    for (int i = 0; i < 6; i++) {
                        double angle = randomBetween(-0.2F, 0.2F) + i * 1.047F;
                        float vx = (float) Math.cos(angle) * 0.45F;
                        float vy = (float) Math.sin(angle) * 0.45F;
                        spawnParticle(5, sparkle, new Vector3(vx, vy, 0.12F), 0.0F, randomBetween(0.016F, 0.024F), randomBetween(0.6F, 0.8F),
                                new Vector3(1.0F, 1.0F, 1.0F), 1.0F, null);
                    }
                    // With brushCount reset, a later brush starts foam count and size from
                    // scratch.
                    brushCount = 0;
                    return MapUtils.singleMap(new Pair2("ok", Boolean.TRUE));
                }
            case 109757585:
                {
                    if (!op.equals("state")) {
                        break;
                    }
                    int count = this.pointCount;
                    int foamed = 0;
                    int wet = 0;
                    for (int i = 0; i < count; i++) {
                        // These shares count all points, seen or not, unlike cov and wetv. Foam
                        // counts above 0.001 here but needs 0.3 or more in the visible share.
                        if (this.foam[i] > 0.001F) {
                            foamed++;
                        }
                        if (this.wetness[i] > 0.03F) {
                            wet++;
                        }
                    }
                    Pair2 coverage = visibleCoverage();
                    float covered = ((Number) coverage.first).floatValue();
                    float wetVisible = ((Number) coverage.second).floatValue();
                    int foamTotal = this.pointCount;
                    Double foamShare = foamTotal == 0 ? 0.0 : round3((float) foamed / foamTotal);
                    Pair2 foamPair = new Pair2("foam", foamShare);
                    int wetTotal = this.pointCount;
                    Double wetShare = wetTotal == 0 ? 0.0 : round3((float) wet / wetTotal);
                    Pair2 wetPair = new Pair2("wet", wetShare);
                    Boolean tub = tubOn;
                    Pair2 tubPair = new Pair2("tub", tub);
                    Boolean booth = boothState != LiftState.NONE;
                    Pair2 boothPair = new Pair2("booth", booth);
                    Integer points = this.pointCount;
                    Pair2 countPair = new Pair2("n", points);
                    Double coveredValue = round3(covered);
                    Pair2 coveragePair = new Pair2("cov", coveredValue);
                    Double wetValue = round3(wetVisible);
                    Pair2 wetValuePair = new Pair2("wetv", wetValue);
                    ArrayList chunks = this.chunks;
                    int built;
                    // Counts only chunks that currently hold a mesh.
                    if (chunks != null && chunks.isEmpty()) {
                        built = 0;
                    } else {
                        int size = chunks.size();
                        int i = 0;
                        built = 0;
                        while (i < size) {
                            Object item = chunks.get(i);
                            i++;
                            if (((ModelBinding) item).mesh != null && ++built < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    Integer builtCount = built;
                    Pair2 chunkPair = new Pair2("chunks", builtCount);
                    int frames = this.frameCount;
                    // ft is the mean frame time since the last state reply; it and ft_max are
                    // reset after this one.
                    double averageFrame = frames != 0 ? round3(totalFrameTime / frames) : zero;
                    Double averageValue = averageFrame;
                    Pair2 frameTimePair = new Pair2("ft", averageValue);
                    Double maxValue = round3(maxFrameTime);
                    Pair2 maxFramePair = new Pair2("ft_max", maxValue);
                    Map stats = MapUtils.mapOf(foamPair, wetPair, tubPair, boothPair, countPair, coveragePair, wetValuePair, chunkPair,
                            frameTimePair, maxFramePair);
                    Float one = 1.0F;
                    Float half = 0.5F;
                    View view = sceneView;
                    // A non-positive density falls back to 1, so width and height are then in
                    // pixels.
                    float density = view.getResources().getDisplayMetrics().density;
                    Float validDensity = density;
                    if (!(density > 0.0F)) {
                        validDensity = null;
                    }
                    float pixelsPerDp;
                    if (validDensity != null) {
                        pixelsPerDp = validDensity;
                    } else {
                        pixelsPerDp = 1.0F;
                    }
                    float widthDp = view.getWidth() / pixelsPerDp;
                    float heightDp = view.getHeight() / pixelsPerDp;
                    Map mouthInfo = new LinkedHashMap<>();
                    mouthInfo.put("mx", null);
                    mouthInfo.put("my", null);
                    mouthInfo.put("mr", null);
                    // View size in dp, rounded to one decimal. mx, my and mr stay null unless the
                    // mouth projects inside the view.
                    mouthInfo.put("vw", Math.round(widthDp * 10.0F) / 10.0);
                    mouthInfo.put("vh", Math.round(heightDp * 10.0F) / 10.0);
                    // Screen position and radius of the mouth, when it faces the camera
                    if (model.parent != null && view.getWidth() >= 2 && view.getHeight() >= 2) {
                        Mat4 transform = model.worldTransform();
                        Vector3 mouth = this.mouth;
                        Vector3 mouthWorld = transformPoint(transform, mouth.x, mouth.y, mouth.z);
                        float mouthZ = mouthWorld.z;
                        float mouthY = mouthWorld.y;
                        float mouthX = mouthWorld.x;
                        Vector3 camera = (Vector3) cameraSource.value();
                        float toCameraX = camera.x - mouthX;
                        float toCameraY = camera.y - mouthY;
                        float toCameraZ = camera.z - mouthZ;
                        // The mouth counts as facing the camera when the camera lies on the side
                        // of the model's (0, 0.15, 1) direction, taken into world space.
                        Vector3 facing = transformDirection(transform, 0.0F, 0.15F, 1.0F);
                        float facingX = toCameraX * facing.x;
                        float facingXY = toCameraY * facing.y + facingX;
                        if (!(toCameraZ * facing.z + facingXY <= 0.0F)) {
                            PetSceneQuery screenRay = this.screenRay;
                            // Rays at (0.5, 0.5), (1, 0.5) and (0.5, 1) give the view axis and the
                            // right and down extents; any missing ray leaves the mouth fields
                            // null.
                            Pair2 centerRay = (Pair2) screenRay.invoke(half, half);
                            if (centerRay != null) {
                                Vector3 rayOrigin = (Vector3) centerRay.first;
                                Vector3 rayDirection = (Vector3) centerRay.second;
                                Pair2 rightRay = (Pair2) screenRay.invoke(one, half);
                                if (rightRay != null) {
                                    Vector3 rightDirection = (Vector3) rightRay.second;
                                    if (rightDirection != null) {
                                        Pair2 bottomRay = (Pair2) screenRay.invoke(half, one);
                                        if (bottomRay != null) {
                                            Vector3 bottomDirection = (Vector3) bottomRay.second;
                                            if (bottomDirection != null) {
                                                Vector3 viewAxis = VectorMath.normalize(rayDirection);
                                                float axisZ = viewAxis.z;
                                                float axisY = viewAxis.y;
                                                float axisX = viewAxis.x;
                                                // Each ray direction is scaled onto the plane one
                                                // unit along the view axis; right and down are the
                                                // offsets of the edge rays from the centre on that
                                                // plane.
                                                Vector3 centerPoint = onUnitPlane(viewAxis, rayDirection);
                                                if (centerPoint != null) {
                                                    float centerZ = centerPoint.z;
                                                    float centerY = centerPoint.y;
                                                    float centerX = centerPoint.x;
                                                    Vector3 rightPoint = onUnitPlane(viewAxis, rightDirection);
                                                    if (rightPoint != null) {
                                                        float rightX = rightPoint.x - centerX;
                                                        float rightY = rightPoint.y - centerY;
                                                        float rightZ = rightPoint.z - centerZ;
                                                        Vector3 bottomPoint = onUnitPlane(viewAxis, bottomDirection);
                                                        if (bottomPoint != null) {
                                                            float downX = bottomPoint.x - centerX;
                                                            float downY = bottomPoint.y - centerY;
                                                            float downZ = bottomPoint.z - centerZ;
                                                            float relativeX = mouthX - rayOrigin.x;
                                                            float relativeY = mouthY - rayOrigin.y;
                                                            float relativeZ = mouthZ - rayOrigin.z;
                                                            // Depth of the mouth along the view axis; it is
                                                            // projected onto the same unit plane and must be at
                                                            // least 0.05 ahead.
                                                            float depth = axisZ * relativeZ + (axisY * relativeY + relativeX * axisX);
                                                            Vector3 projected;
                                                            if (depth > 0.0001F) {
                                                                float inverseDepth = 1.0F / depth;
                                                                projected = new Vector3(relativeX * inverseDepth, relativeY * inverseDepth,
                                                                        relativeZ * inverseDepth);
                                                            } else {
                                                                projected = null;
                                                            }
                                                            float rightLengthSq = rightZ * rightZ + (rightY * rightY + rightX * rightX);
                                                            float downLengthSq = downZ * downZ + (downY * downY + downX * downX);
                                                            if (!(depth < 0.05F) && projected != null && !(rightLengthSq < 1e-10F)
                                                                    && !(downLengthSq < 1e-10F)) {
                                                                float offsetX = projected.x - centerX;
                                                                float offsetY = projected.y - centerY;
                                                                float offsetZ = projected.z - centerZ;
                                                                // The offset divided by the extent maps -1..1 to
                                                                // 0..1. A mouth on the centre ray gives 0.5, and one
                                                                // on the (1, 0.5) ray gives 1, which the strict
                                                                // bounds below reject.
                                                                float screenU = (rightZ * offsetZ + (offsetY * rightY + offsetX * rightX))
                                                                        / rightLengthSq * 0.5F + 0.5F;
                                                                float screenV = (offsetZ * downZ + (offsetY * downY + offsetX * downX))
                                                                        / downLengthSq * 0.5F + 0.5F;
                                                                if (!(screenU <= 0.0F) && !(screenU >= 1.0F) && !(screenV <= 0.0F)
                                                                        && !(screenV >= 1.0F)) {
                                                                    // A 0.05 × scale world radius is divided by depth
                                                                    // and by the right extent, giving a fraction of that
                                                                    // extent. Multiplied by the full width in dp, mr is
                                                                    // the dp size of a 0.1 × scale radius, the radius
                                                                    // the brush op accepts.
                                                                    float radius = scaleOf(transform) * 0.1F * 0.5F
                                                                            / (depth * (float) Math.sqrt(rightLengthSq));
                                                                    mouthInfo.put("mx", round3(screenU));
                                                                    mouthInfo.put("my", round3(screenV));
                                                                    mouthInfo.put("mr", Math.round(radius * widthDp * 10.0F) / 10.0);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Stats come first and mouth info after; frame statistics are zeroed only once
                    // the full reply is built.
                    LinkedHashMap result = MapUtils.plus(stats, mouthInfo);
                    totalFrameTime = 0.0F;
                    this.frameCount = 0;
                    maxFrameTime = 0.0F;
                    return result;
                }
            default:
                break;
        }
        return MapUtils.mapOf(new Pair2("ok", Boolean.FALSE), new Pair2("error", "bad_op"));
    }

    public final MaterialInstance particleMaterial(int kind) {
        // Kinds by use: 0 for rinse drops and flush splashes, 1 for dry and fluff puffs, 2 for
        // brush bubbles, 3 for mouth foam, 4 and 5 for the shine sparkle and rays, 6 for steam, 7
        // and 8 for foam puffs, 10 for drips. Every other kind, including 9, gets the default.
        switch (kind) {
            case 0:
                return shapeBuilder.material(7129343, 0.12F, 0.0F, 0.25F, 0.85F);
            case 1:
                return shapeBuilder.material(16777215, 0.9F, 0.0F, 0.25F, 0.6F);
            case 2:
                return shapeBuilder.material(14286832, 0.3F, 0.0F, 0.3F, 0.85F);
            case 3:
                return shapeBuilder.material(16777215, 0.35F, 0.0F, 0.7F, 1.0F);
            case 4:
                return shapeBuilder.material(16777215, 0.2F, 0.0F, 1.0F, 0.9F);
            case 5:
                return shapeBuilder.material(16774056, 0.2F, 0.0F, 1.0F, 1.0F);
            case 6:
                return shapeBuilder.material(16777215, 0.9F, 0.0F, 0.2F, 0.92F);
            case 7:
                return shapeBuilder.material(16757734, 0.05F, 0.0F, 0.35F, 0.45F);
            case 8:
                return shapeBuilder.material(11789823, 0.05F, 0.0F, 0.35F, 0.45F);
            case 10:
                return shapeBuilder.material(4171519, 0.08F, 0.0F, 0.18F, 0.9F);
            default:
                return shapeBuilder.material(15124735, 0.05F, 0.0F, 0.35F, 0.45F);
        }
    }

    /** Finds the nearest surface point facing the ray through the given screen position. */
    public final RayHit pickPoint(float x, float y) {
        Float screenX = x;
        Float screenY = y;
        Pair2 ray = (Pair2) screenRay.invoke(screenX, screenY);
        // No ray gives null, which callers treat like index -1.
        if (ray == null) {
            return null;
        }
        Vector3 origin = (Vector3) ray.first;
        Vector3 direction = (Vector3) ray.second;
        int count = this.pointCount;
        int best = -1;
        // With no points, a model detached from the scene or a near-zero scale, the hit still
        // carries the ray but index -1.
        if (count != 0) {
            SceneNode model = modelNode;
            if (model.parent != null) {
                Mat4 transform = model.worldTransform();
                float scale = scaleOf(transform);
                if (scale < 0.0001F) {
                    return new RayHit(-1, origin, direction);
                }
                // A point counts when within 0.07 × scale of the ray line, compared squared to
                // avoid a square root.
                float radius = scale * 0.07F;
                float radiusSq = radius * radius;
                int total = this.pointCount;
                float nearest = Float.MAX_VALUE;
                for (int i = 0; i < total; i++) {
                    Vector3 point = transformPoint(transform, pointX[i], pointY[i], pointZ[i]);
                    float dx = point.x - origin.x;
                    float dy = point.y - origin.y;
                    float dz = point.z - origin.z;
                    float alongX = direction.x * dx;
                    float alongXY = direction.y * dy + alongX;
                    float along = direction.z * dz + alongXY;
                    // Candidates must be ahead of the origin and nearer along the ray than the
                    // best so far, so the nearest qualifying point wins.
                    if (!(along <= 0.0F) && !(along >= nearest) && !(dz * dz + (dy * dy + dx * dx) - along * along > radiusSq)) {
                        Vector3 normal = transformDirection(transform, normalX[i], normalY[i], normalZ[i]);
                        float facingX = normal.x * -dx;
                        float facingXY = normal.y * -dy + facingX;
                        // A point whose normal faces away from the ray origin is skipped, so the
                        // far side of the model cannot be picked through it.
                        if (!(normal.z * -dz + facingXY <= 0.0F)) {
                            best = i;
                            nearest = along;
                        }
                    }
                }
                return new RayHit(best, origin, direction);
            }
        }
        return new RayHit(-1, origin, direction);
    }

    /** Rebuilds the meshes of at most five dirty chunks. */
    public final void rebuildChunks() {
        Iterator iterator = chunks.iterator();
        // At most five dirty chunks are rebuilt per call, in list order; the rest stay dirty for
        // later calls, spreading mesh work over frames.
        int budget = 5;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            ModelBinding chunk = (ModelBinding) item;
            if (!chunk.dirty) {
                continue;
            }
            // The budget drops only when a dirty chunk is rebuilt; clean chunks cost nothing.
            int remaining = budget - 1;
            if (budget <= 0) {
                break;
            }
            chunk.dirty = false;
            SceneNode root = chunkRoot;
            Engine engine = this.engine;
            if (root == null) {
                root = new SceneNode(engine);
                modelNode.addChild(root);
                chunkRoot = root;
            }
            MeshNode oldMesh = chunk.mesh;
            int[] indices = chunk.edgeIndices;
            if (oldMesh != null) {
                removeMesh(root, oldMesh);
            }
            chunk.mesh = null;
            // Blobs of 0.0015 or less are left out; a chunk with none larger ends up with no mesh
            // at all.
            int visible = 0;
            for (int index : indices) {
                if (blobSize[index] > 0.0015F) {
                    visible++;
                }
            }
            if (visible != 0) {
                ArrayList sphere = BLOB_VERTICES;
                // Each visible blob adds 54 vertices and 240 indices: 64 visible blobs make 3456
                // vertices and 15360 indices.
                int vertexCapacity = sphere.size() * visible;
                ArrayList vertices = new ArrayList<>(vertexCapacity);
                int[] sphereIndices = BLOB_INDICES;
                int indexCapacity = visible * sphereIndices.length;
                ArrayList triangles = new ArrayList<>(indexCapacity);
                for (int index : indices) {
                    float size = blobSize[index];
                    if (!(size <= 0.0015F)) {
                        // The centre is lifted 0.45 × size along the normal (size 0.04 lifts it
                        // 0.018). Then jitter is added and blobSink lowers it by up to 0.05.
                        float lift = 0.45F * size;
                        float px = pointX[index];
                        float liftedX = normalX[index] * lift + px;
                        float[] offsets = jitter;
                        int offset = index * 3;
                        float centerX = liftedX + offsets[offset];
                        float py = pointY[index];
                        float centerY = normalY[index] * lift + py + offsets[offset + 1] - blobSink[index] * 0.05F;
                        float pz = pointZ[index];
                        float centerZ = normalZ[index] * lift + pz + offsets[offset + 2];
                        int base = vertices.size();
                        int sphereCount = sphere.size();
                        int v = 0;
                        while (v < sphereCount) {
                            Object sphereItem = sphere.get(v);
                            v++;
                            Vector3 unit = (Vector3) sphereItem;
                            // The unit sphere vertex gives both the position offset, scaled by
                            // size, and, unchanged, the vertex normal.
                            float vertexX = unit.x * size + centerX;
                            float vertexY = unit.y * size + centerY;
                            float vertexZ = unit.z * size + centerZ;
                            Vector3 position = new Vector3(vertexX, vertexY, vertexZ);
                            Float2 uv = ZERO_UV;
                            Float4 color = WHITE;
                            vertices.add(new Vertex(position, unit, uv, color));
                        }
                        // Sphere indices are shifted by the blob's first vertex, so all blobs in
                        // the chunk share one index buffer.
                        for (int sphereIndex : sphereIndices) {
                            triangles.add(Integer.valueOf(base + sphereIndex));
                        }
                    }
                }
                RenderableManager.PrimitiveType type = RenderableManager.PrimitiveType.TRIANGLES;
                Geometry.Builder builder = new Geometry.Builder(type);
                builder.vertices(vertices);
                builder.indices(ListUtils.toIndexArray(triangles));
                Geometry geometry = builder.build(engine, new Geometry.Builder.Constructor(2, builder));
                int kind = chunk.index;
                ShapeBuilder shapes = shapeBuilder;
                // Kinds 1 and 2 get their own materials; kind 0 and any other value use the last
                // branch.
                MaterialInstance material = kind != 1
                        ? kind != 2 ? shapes.material(16777215, 0.55F, 0.0F, 0.2F, 1.0F) : shapes.material(16771571, 0.55F, 0.0F, 0.2F, 1.0F)
                        : shapes.material(14939135, 0.55F, 0.0F, 0.2F, 1.0F);
                MeshNode mesh = new MeshNode(engine, geometry, material);
                // Shadows are switched off both on the node and on its renderable.
                mesh.castsShadows = false;
                mesh.receivesShadows = false;
                mesh.renderableManager().setCastShadows(mesh.renderable(), false);
                mesh.renderableManager().setReceiveShadows(mesh.renderable(), false);
                root.addChild(mesh);
                chunk.mesh = mesh;
            }
            budget = remaining;
        }
    }

    public final float randomBetween(float min, float max) {
        // Scales nextFloat into the span: a draw of 0.5 gives the midpoint, e.g. 0.18 for
        // 0.15..0.21.
        return random.nextFloat() * (max - min) + min;
    }

    // ---- the names PetSceneAction's frame tick and OrderingComparator call (one-line hand-offs)

    public final void updatePhase(float dt) {
        updateTub(dt);
    }

    public final void updateIdleStates(float dt) {
        updateBooth(dt);
    }

    public final void updateAnimations(float dt) {
        updateBlobs(dt);
    }

    public final void updateFoamMeshes() {
        rebuildChunks();
    }

    public final void updateSpawn(float dt) {
        updateDrips(dt);
    }

    public final void updateSplashes(float dt) {
        updateParticles(dt);
    }

    public final void updateFlash(float dt) {
        updateShine(dt);
    }

    public final void updateBubbles(float dt) {
        updateFluff(dt);
    }

    public static final long packQuantized(PetCareSystem system, float x, float y, float z) {
        return mortonKey(system, x, y, z);
    }
}

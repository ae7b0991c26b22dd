// Stand-in for SceneView (not served by any registry; a scene graph over a renderer): ModelLoader, which loads glTF/GLB models into model instances.
package io.github.sceneview.loaders;

import android.content.Context;

import com.google.android.filament.Box;
import com.google.android.filament.Engine;
import com.google.android.filament.EntityManager;
import com.google.android.filament.TransformManager;
import com.google.android.filament.gltfio.FilamentAsset;
import com.google.android.filament.gltfio.FilamentInstance;

import math3d.Vector3;
import dev.romainguy.kotlin.math.Float4;
import dev.romainguy.kotlin.math.Mat4;
import dev.romainguy.kotlin.math.MatrixKt;
import dev.romainguy.kotlin.math.Quaternion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads a binary (.glb) or JSON (.gltf) glTF 2.0 file and makes an asset with one entity per glTF
 * node (plus a root), each with its node's name and a transform component in the engine (the
 * node's local transform, under its parent node or the root), and the axis-aligned box around
 * its meshes, from the POSITION accessors' min/max placed by the default scene's node transforms. Nothing is uploaded and external buffers
 * are not read. A missing or unreadable file throws UncheckedIOException; bytes that are not a
 * glTF 2.0 document give null, as Filament's loader does.
 *
 * <p>The static loadInstanceFromAsset/c and loadInstanceFromFile/b are the callers' names for
 * createModelInstance(String) and createModelInstance(File); the field a is the context.
 */
public class ModelLoader {
    private static final int GLB_MAGIC = 0x46546C67;
    private static final int CHUNK_JSON = 0x4E4F534A;

    private final Engine engine;
    /** The context the assets are read from (the obfuscated callers' name for context). */
    public final Context a;

    public ModelLoader(Engine engine, Context context) {
        this.engine = engine;
        this.a = context;
    }

    public Engine getEngine() {
        return engine;
    }

    public Context getContext() {
        return a;
    }

    /** Loads the model at an asset path (as in the APK's assets). */
    public FilamentInstance createModelInstance(String assetFileLocation) {
        byte[] bytes;
        try (InputStream in = a.getAssets().open(assetFileLocation)) {
            bytes = readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read asset " + assetFileLocation, e);
        }
        return createModelInstance(bytes);
    }

    /** Loads the model in a file. */
    public FilamentInstance createModelInstance(File file) {
        byte[] bytes;
        try (InputStream in = new FileInputStream(file)) {
            bytes = readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read model file " + file, e);
        }
        return createModelInstance(bytes);
    }

    /** Loads a model from its bytes; null when they are not a glTF 2.0 document. */
    public FilamentInstance createModelInstance(byte[] bytes) {
        JSONObject gltf = parse(bytes);
        if (gltf == null) {
            return null;
        }
        try {
            JSONArray nodes = gltf.optJSONArray("nodes");
            int nodeCount = nodes != null ? nodes.length() : 0;
            EntityManager em = EntityManager.get();
            int root = em.create();
            int[] entities = new int[nodeCount + 1];
            String[] names = new String[nodeCount + 1];
            int[] parents = new int[nodeCount];
            entities[0] = root;
            for (int i = 0; i < nodeCount; i++) {
                entities[i + 1] = em.create();
                names[i + 1] = nodes.getJSONObject(i).optString("name", null);
                parents[i] = root;
            }
            for (int i = 0; i < nodeCount; i++) {
                JSONArray children = nodes.getJSONObject(i).optJSONArray("children");
                for (int c = 0; children != null && c < children.length(); c++) {
                    parents[children.getInt(c)] = entities[i + 1];
                }
            }
            TransformManager tm = engine.getTransformManager();
            // Only transform components are created here. Filament's asset loader also gives mesh
            // nodes renderable components, and camera and light nodes their components, so these
            // entities draw and light nothing.
            for (int entity : entities) {
                tm.create(entity);
            }
            for (int i = 0; i < nodeCount; i++) {
                int instance = tm.getInstance(entities[i + 1]);
                tm.setParent(instance, tm.getInstance(parents[i]));
                tm.setTransform(instance, localTransform(nodes.getJSONObject(i)).toColumnMajorArray());
            }
            // The box comes from the POSITION accessors' declared min/max alone. A model whose
            // accessors omit min/max therefore adds nothing to it, and a model with none gives an
            // empty Box.
            return new FilamentAsset(root, entities, bounds(gltf), names).getInstance();
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    public static FilamentInstance loadInstanceFromAsset(ModelLoader loader, String assetFileLocation) {
        return loader.createModelInstance(assetFileLocation);
    }

    public static FilamentInstance c(ModelLoader loader, String assetFileLocation) {
        return loader.createModelInstance(assetFileLocation);
    }

    public static FilamentInstance loadInstanceFromFile(ModelLoader loader, File file) {
        return loader.createModelInstance(file);
    }

    public static FilamentInstance b(ModelLoader loader, File file) {
        return loader.createModelInstance(file);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The glTF JSON of a GLB container or a plain .gltf text, or null. */
    private static JSONObject parse(byte[] bytes) {
        if (bytes == null || bytes.length < 12) {
            return null;
        }
        String json;
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        if (buf.getInt(0) == GLB_MAGIC) {
            int version = buf.getInt(4);
            int length = buf.getInt(8);
            if (version != 2 || length > bytes.length || bytes.length < 20) {
                return null;
            }
            int chunkLength = buf.getInt(12);
            int chunkType = buf.getInt(16);
            if (chunkType != CHUNK_JSON || chunkLength < 0 || 20 + chunkLength > length) {
                return null;
            }
            // Only the JSON chunk is read. A following BIN chunk, which Filament's loader takes
            // the vertex and index data from, is ignored, so the model gets no mesh data.
            json = new String(bytes, 20, chunkLength, StandardCharsets.UTF_8);
        } else {
            json = new String(bytes, StandardCharsets.UTF_8).trim();
            if (!json.startsWith("{")) {
                return null;
            }
        }
        try {
            JSONObject gltf = new JSONObject(json);
            JSONObject asset = gltf.optJSONObject("asset");
            if (asset == null || !asset.optString("version", "").startsWith("2")) {
                return null;
            }
            return gltf;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The box around every mesh of the default scene, in model space. */
    private static Box bounds(JSONObject gltf) throws JSONException {
        float[] acc = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        JSONArray nodes = gltf.optJSONArray("nodes");
        JSONArray scenes = gltf.optJSONArray("scenes");
        if (nodes != null && scenes != null && scenes.length() > 0) {
            JSONObject scene = scenes.getJSONObject(Math.max(0, Math.min(gltf.optInt("scene", 0), scenes.length() - 1)));
            JSONArray roots = scene.optJSONArray("nodes");
            for (int i = 0; roots != null && i < roots.length(); i++) {
                visit(gltf, nodes, roots.getInt(i), new Mat4(), acc, 0);
            }
        } else if (gltf.optJSONArray("meshes") != null) {
            JSONArray meshes = gltf.getJSONArray("meshes");
            for (int m = 0; m < meshes.length(); m++) {
                addMesh(gltf, m, new Mat4(), acc);
            }
        }
        if (acc[0] > acc[3]) {
            return new Box();
        }
        return new Box((acc[0] + acc[3]) / 2f, (acc[1] + acc[4]) / 2f, (acc[2] + acc[5]) / 2f,
                (acc[3] - acc[0]) / 2f, (acc[4] - acc[1]) / 2f, (acc[5] - acc[2]) / 2f);
    }

    private static void visit(JSONObject gltf, JSONArray nodes, int index, Mat4 parent, float[] acc, int depth) throws JSONException {
        if (depth > 64 || index < 0 || index >= nodes.length()) {
            return;
        }
        JSONObject node = nodes.getJSONObject(index);
        Mat4 world = parent.times(localTransform(node));
        if (node.has("mesh")) {
            addMesh(gltf, node.getInt("mesh"), world, acc);
        }
        JSONArray children = node.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            visit(gltf, nodes, children.getInt(i), world, acc, depth + 1);
        }
    }

    private static Mat4 localTransform(JSONObject node) throws JSONException {
        JSONArray m = node.optJSONArray("matrix");
        if (m != null && m.length() == 16) {
            float[] a = new float[16];
            for (int i = 0; i < 16; i++) {
                a[i] = (float) m.getDouble(i);
            }
            return Mat4.fromColumnMajor(a, 0);
        }
        JSONArray t = node.optJSONArray("translation");
        JSONArray r = node.optJSONArray("rotation");
        JSONArray s = node.optJSONArray("scale");
        Vector3 translation = t != null ? new Vector3((float) t.getDouble(0), (float) t.getDouble(1), (float) t.getDouble(2)) : new Vector3();
        Quaternion rotation = r != null ? new Quaternion((float) r.getDouble(0), (float) r.getDouble(1), (float) r.getDouble(2), (float) r.getDouble(3)) : new Quaternion();
        Vector3 scale = s != null ? new Vector3((float) s.getDouble(0), (float) s.getDouble(1), (float) s.getDouble(2)) : new Vector3(1f);
        return MatrixKt.translation(translation).times(MatrixKt.rotation(rotation)).times(MatrixKt.scale(scale));
    }

    private static void addMesh(JSONObject gltf, int meshIndex, Mat4 transform, float[] acc) throws JSONException {
        JSONArray meshes = gltf.optJSONArray("meshes");
        JSONArray accessors = gltf.optJSONArray("accessors");
        if (meshes == null || accessors == null || meshIndex < 0 || meshIndex >= meshes.length()) {
            return;
        }
        JSONArray primitives = meshes.getJSONObject(meshIndex).optJSONArray("primitives");
        for (int p = 0; primitives != null && p < primitives.length(); p++) {
            JSONObject attributes = primitives.getJSONObject(p).optJSONObject("attributes");
            if (attributes == null || !attributes.has("POSITION")) {
                continue;
            }
            JSONObject accessor = accessors.getJSONObject(attributes.getInt("POSITION"));
            JSONArray min = accessor.optJSONArray("min");
            JSONArray max = accessor.optJSONArray("max");
            if (min == null || max == null || min.length() < 3 || max.length() < 3) {
                continue;
            }
            for (int corner = 0; corner < 8; corner++) {
                float x = (float) ((corner & 1) != 0 ? max.getDouble(0) : min.getDouble(0));
                float y = (float) ((corner & 2) != 0 ? max.getDouble(1) : min.getDouble(1));
                float z = (float) ((corner & 4) != 0 ? max.getDouble(2) : min.getDouble(2));
                Float4 w = transform.times(new Float4(x, y, z, 1f));
                acc[0] = Math.min(acc[0], w.x);
                acc[1] = Math.min(acc[1], w.y);
                acc[2] = Math.min(acc[2], w.z);
                acc[3] = Math.max(acc[3], w.x);
                acc[4] = Math.max(acc[4], w.y);
                acc[5] = Math.max(acc[5], w.z);
            }
        }
    }
}

/*
 * Turns shape descriptions into Filament mesh nodes, each paired with an axis-aligned bounding
 * box. buildModel walks a list of maps and hands each one to parseShape. parseShape reads the
 * keyed fields, gets a MaterialInstance from createMaterial and calls buildShape. buildShape
 * generates vertices and indices through ShapeMeshBuilder, then returns the node with the bounds
 * of its scaled, rotated and translated local box. buildModel merges those bounds over all
 * children under one SceneNode. Materials are shared through materialCache, and materialFailed
 * switches off the emissive material path for the rest of the builder's life.
 */
package app.ar;

import app.camera.util.Clamp;
import app.camera.util.ErrorLogger;
import app.camera.util.ListUtils;
import app.camera.util.MapParams;
import app.camera.util.Numbers;
import app.camera.util.VectorMath;

import com.google.android.filament.Colors;
import com.google.android.filament.Engine;
import com.google.android.filament.Material;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.RenderableManager;
import com.google.android.filament.gltfio.MaterialProvider;

import io.github.sceneview.geometries.Geometry;
import io.github.sceneview.loaders.MaterialLoader;
import io.github.sceneview.node.MeshNode;
import scene.SceneNode;
import dev.romainguy.kotlin.math.Quaternion;
import math3d.Vector3;
import io.github.sceneview.SceneView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShapeBuilder {
    /**
     * Shared default for position and rotation; as a rotation it means zero Euler angles, so the
     * quaternion adds no turn.
     */
    public static final Vector3 zeroVector = new Vector3(0.0f, 0.0f, 0.0f);
    public final SceneView renderContext;
    /**
     * Maps the string keys built in createMaterial to MaterialInstance values, so equal parameters
     * hand back the very same instance to every node that asks.
     */
    public final HashMap materialCache = new HashMap();
    /**
     * Set once the emissive material path throws; nothing shown resets it, so later calls go
     * straight to the fallback material.
     */
    public boolean materialFailed;

    public ShapeBuilder(SceneView sceneView) {
        this.renderContext = sceneView;
    }

    /**
     * Mask bits replace arguments with defaults: bit 16 zeroes the rotation, 0x40 sets the corner
     * radius to 0 and 0x80 sets 24 segments. Taper is always 1. For example, a mask of 0x50 gives
     * an unrotated, square-cornered shape and keeps the given segment count.
     */
    public static BoundedNode buildShapeWithDefaults(ShapeBuilder shapeBuilder, String shapeType, MaterialInstance mat, Vector3 pos, Vector3 scale, Vector3 rot, float cornerRadius, int segments, int mask) {
        Vector3 rotation = (mask & 16) != 0 ? zeroVector : rot;
        float radius = (mask & 0x40) != 0 ? 0.0f : cornerRadius;
        int segmentCount = (mask & 0x80) != 0 ? 24 : segments;
        return shapeBuilder.buildShape(shapeType, mat, pos, scale, rotation, 1.0f, radius, segmentCount);
    }

    /**
     * Entries that are not Maps are skipped, and entries that fail to parse are logged and
     * dropped. A null or empty list yields an empty node whose min stays at +MAX and max at -MAX,
     * so its bounds are inverted.
     */
    public final BoundedNode buildModel(List list) {
        // Bounds start inverted so the first child's min and max replace them outright.
        Vector3 min = new Vector3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        Vector3 max = new Vector3(-3.4028235E38f, -3.4028235E38f, -3.4028235E38f);
        SceneNode sceneNode = new SceneNode(this.renderContext.getEngine());
        if (list != null) {
            for (Object obj : list) {
                Map map = obj instanceof Map ? (Map) obj : null;
                if (map != null) {
                    Object result;
                    try {
                        result = parseShape(map);
                    } catch (Throwable error) {
                        // The exception is logged rather than rethrown, so one bad entry never
                        // aborts the whole model.
                        result = ErrorLogger.logError(error);
                    }
                    // Anything that is a Failure becomes null and is skipped; any other result is
                    // cast to BoundedNode.
                    BoundedNode boundedNode = (BoundedNode) (!(result instanceof Q5.h) ? result : null);
                    if (boundedNode != null) {
                        sceneNode.addChild(boundedNode.node);
                        Vector3 childMin = boundedNode.min;
                        // Child bounds already include each child's position, so the merged box is
                        // in the parent SceneNode's own frame.
                        min = new Vector3(Math.min(min.x, childMin.x), Math.min(min.y, childMin.y), Math.min(min.z, childMin.z));
                        Vector3 childMax = boundedNode.max;
                        max = new Vector3(Math.max(max.x, childMax.x), Math.max(max.y, childMax.y), Math.max(max.z, childMax.z));
                    }
                }
            }
        }
        return new BoundedNode(sceneNode, min, max);
    }

    /**
     * Inputs are clamped to 0..1 and quantized into the cache key. For example, color 0x00FF00
     * with roughness 0.6, metallic 0, emissive 0 and opacity 1 gives the key "65280|255|60|0|0".
     * The top byte of color is left out of the key, and values that round to the same hundredth
     * share one instance.
     */
    public final MaterialInstance createMaterial(int color, float roughness, float metallic, float emissive, float opacity) {
        MaterialInstance instance;
        // Opacity becomes an alpha byte; 0.5 gives 127.5 before rounding.
        int alpha = Numbers.roundToInt(Clamp.clampFloat(opacity, 0.0f, 1.0f) * 255.0f);
        float roughnessValue = Clamp.clampFloat(roughness, 0.0f, 1.0f);
        float metallicValue = Clamp.clampFloat(metallic, 0.0f, 1.0f);
        float emissiveValue = Clamp.clampFloat(emissive, 0.0f, 1.0f);
        StringBuilder sb = new StringBuilder();
        sb.append(color & 0xFFFFFF);
        sb.append('|');
        sb.append(alpha);
        sb.append('|');
        sb.append(Numbers.roundToInt(roughnessValue * 100));
        sb.append('|');
        sb.append(Numbers.roundToInt(metallicValue * 100));
        sb.append('|');
        sb.append(Numbers.roundToInt(emissiveValue * 100));
        String key = sb.toString();
        Object cached = this.materialCache.get(key);
        if (cached == null) {
            instance = null;
            // The emissive material is tried only when emission is noticeable and no earlier
            // attempt has thrown.
            if (emissiveValue > 0.01f && !this.materialFailed) {
                try {
                    MaterialProvider.MaterialKey materialKey = new MaterialProvider.MaterialKey();
                    // Any alpha below 255 after rounding changes the key's alphaMode; fully opaque
                    // shapes keep the key's default.
                    if (alpha < 255) {
                        materialKey.alphaMode = 2;
                    }
                    instance = MaterialLoader.create(this.renderContext.getMaterialLoader(), materialKey);
                    if (instance != null) {
                        Material material = instance.getMaterial();
                        Vector3 colorVec = MapParams.colorToVector(color);
                        // When the material has emissiveFactor, the base color stays raw and the
                        // glow comes from that parameter. Otherwise the base color is lightened by
                        // shadeColor to imitate glow.
                        Vector3 baseColorVec = material.hasParameter("emissiveFactor") ? colorVec : MapParams.colorToVector(shadeColor(emissiveValue, color));
                        // Every parameter is guarded by hasParameter, because the material
                        // returned for the key may not declare all of them.
                        if (material.hasParameter("baseColorFactor")) {
                            // Dividing by 255 turns the alpha byte back into a 0..1 fraction.
                            instance.setParameter("baseColorFactor", Colors.RgbaType.LINEAR, baseColorVec.x, baseColorVec.y, baseColorVec.z, alpha / 255.0f);
                        }
                        if (material.hasParameter("metallicFactor")) {
                            instance.setParameter("metallicFactor", metallicValue);
                        }
                        if (material.hasParameter("roughnessFactor")) {
                            instance.setParameter("roughnessFactor", roughnessValue);
                        }
                        if (material.hasParameter("emissiveStrength")) {
                            instance.setParameter("emissiveStrength", 1.0f);
                        }
                        if (material.hasParameter("emissiveFactor")) {
                            // Glow scales with emission; for example, emissive 0.4 gives 0.6 times
                            // the color and emissive 1 gives 1.5 times.
                            float emissiveScale = 1.5f * emissiveValue;
                            instance.setParameter("emissiveFactor", colorVec.x * emissiveScale, colorVec.y * emissiveScale, colorVec.z * emissiveScale);
                        }
                    }
                } catch (Throwable error) {
                    // Any throw here disables this path for every later call, even with different
                    // parameters.
                    materialFailed = true;
                    instance = null;
                }
            }
            if (instance == null) {
                // Fall back to the loader's plain material with the shaded color baked in
                instance = this.renderContext.getMaterialLoader().createInstance((shadeColor(emissiveValue, color) & 16777215) | (alpha << 24), metallicValue, roughnessValue, 0.35f);
                try {
                    // Back-face culling is set only on fallback instances; if it throws, the error
                    // is logged and the instance is still used and cached.
                    instance.setCullingMode(Material.CullingMode.BACK);
                } catch (Throwable error) {
                    ErrorLogger.logError(error);
                }
                cached = instance;
            } else {
                cached = instance;
            }
            // Whichever path produced the instance is cached, so a key that fell back keeps the
            // fallback material from then on.
            this.materialCache.put(key, cached);
        }
        return (MaterialInstance) cached;
    }

    /**
     * Key meanings come from the arguments they feed: c color, m roughness, mt metallic, e
     * emissive, o opacity, s shape, p position, k scale, r Euler rotation, top taper, cr corner
     * radius, seg segments. Missing values get the defaults shown, such as roughness 0.6, scale
     * 0.1 on each axis and 24 segments.
     */
    public final BoundedNode parseShape(Map map) {
        MaterialInstance material = createMaterial(MapParams.colorOr(12105912, map.get("c")), MapParams.floatOr(map.get("m"), 0.6f), MapParams.floatOr(map.get("mt"), 0.0f), MapParams.floatOr(map.get("e"), 0.0f), MapParams.floatOr(map.get("o"), 1.0f));
        Object shapeValue = map.get("s");
        // A missing or non-string shape value falls back to a box.
        String shapeType = shapeValue instanceof String ? (String) shapeValue : null;
        if (shapeType == null) {
            shapeType = "box";
        }
        return buildShape(shapeType, material, MapParams.vectorOr(map.get("p"), zeroVector), MapParams.vectorOr(map.get("k"), new Vector3(0.1f, 0.1f, 0.1f)), MapParams.vectorOr(map.get("r"), zeroVector), MapParams.floatOr(map.get("top"), 1.0f), MapParams.floatOr(map.get("cr"), 0.0f), Numbers.roundToInt(MapParams.floatOr(map.get("seg"), 24.0f)));
    }

    /**
     * Shapes are built as unit-sized meshes centered on the origin and scaled by the node, except
     * rounded boxes, which are built at full size. The bounds come from halfExtents times
     * nodeScale.
     */
    public final BoundedNode buildShape(String shapeType, MaterialInstance mat, Vector3 pos, Vector3 scale, Vector3 rot, float taper, float cornerRadius, int segmentsRaw) {
        float scaleZ = scale.z;
        float scaleY = scale.y;
        float scaleX = scale.x;
        // Keeps tessellation in range; for example, 100 becomes 64 and 3 becomes 6.
        int segments = Clamp.clampInt(segmentsRaw, 6, 64);
        ShapeMeshBuilder shapeMeshBuilder = new ShapeMeshBuilder();
        // This is the builder's live list; its size before a shape is added is used as the index
        // of that shape's first vertex.
        ArrayList vertices = shapeMeshBuilder.triangles;
        Vector3 halfExtents;
        Vector3 nodeScale;
        // Shapes leaving "done" directly set their own node scale; the others use the given scale.
        // Unknown shape types fall through to the box.
        done:
        {
            shapeBuilt:
            {
                // Cases are chosen by the string's hashCode and confirmed with equals; a hash
                // match with a different string breaks out to the box code.
                switch (shapeType.hashCode()) {
                    case -895981619: {
                        if (!shapeType.equals("sphere")) {
                            break;
                        }
                        // Rings are half the segment count but at least 4; 24 segments give 12
                        // rings and 13 by 25 vertices.
                        int rings = Math.max(4, segments / 2);
                        int base = vertices.size();
                        // Both loops use <=, which repeats the seam and pole vertices so u and v
                        // each run the full 0..1 range.
                        for (int ring = 0; ring <= rings; ring++) {
                            float ringStep = ring;
                            float ringCount = rings;
                            float polar = 3.1415927f * ringStep / ringCount;
                            for (int slice = 0; slice <= segments; slice++) {
                                float sliceStep = slice;
                                float sliceCount = segments;
                                float azimuth = sliceStep * 6.2831855f / sliceCount;
                                double polarAngle = polar;
                                float sinPolar = (float) Math.sin(polarAngle);
                                double azimuthAngle = azimuth;
                                float normalX = (float) Math.cos(azimuthAngle) * sinPolar;
                                float normalY = (float) Math.cos(polarAngle);
                                float normalZ = (float) Math.sin(polarAngle) * (float) Math.sin(azimuthAngle);
                                Vector3 normal = new Vector3(normalX, normalY, normalZ);
                                // The unit direction doubles as the normal, and halving it gives a
                                // sphere of diameter 1.
                                shapeMeshBuilder.addVertex(new Vector3(normalX * 0.5f, normalY * 0.5f, normalZ * 0.5f), normal, sliceStep / sliceCount, ringStep / ringCount);
                            }
                        }
                        int stride = segments + 1;
                        for (int ring = 0; ring < rings; ring++) {
                            for (int slice = 0; slice < segments; slice++) {
                                // Rows are stride vertices apart; with stride 25, ring 1 and slice
                                // 3 give current = base + 28 and next = base + 53.
                                int current = ring * stride + base + slice;
                                int next = current + stride;
                                shapeMeshBuilder.addQuad(current, next, next + 1, current + 1);
                            }
                        }
                        halfExtents = new Vector3(0.5f, 0.5f, 0.5f);
                        break shapeBuilt;
                    }
                    case 98998: {
                        if (!shapeType.equals("cyl")) {
                            break;
                        }
                        // Taper sets the top radius relative to the fixed 0.5 bottom: 0 makes a
                        // cone, 1 a straight cylinder and 4 a top radius of 2.
                        float taperClamped = Clamp.clampFloat(taper, 0.0f, 4.0f);
                        float topRadius = taperClamped * 0.5f;
                        int base = vertices.size();
                        for (int step = 0; step <= segments; step++) {
                            float stepValue = step;
                            float stepCount = segments;
                            double angle = stepValue * 6.2831855f / stepCount;
                            float cos = (float) Math.cos(angle);
                            float sin = (float) Math.sin(angle);
                            // The normal's y part tilts the side by the radius difference; a
                            // straight cylinder gets 0 and a cone gets 0.5 before normalizing.
                            Vector3 normal = VectorMath.normalizeVector3(new Vector3(cos, 0.5f - topRadius, sin));
                            Vector3 bottom = new Vector3(cos * 0.5f, -0.5f, sin * 0.5f);
                            float u = stepValue / stepCount;
                            shapeMeshBuilder.addVertex(bottom, normal, u, 0.0f);
                            shapeMeshBuilder.addVertex(new Vector3(cos * topRadius, 0.5f, sin * topRadius), normal, u, 1.0f);
                        }
                        for (int step = 0; step < segments; step++) {
                            // Each step adds two vertices, bottom at even offsets and top at odd
                            // ones, so the quad pairs step with step + 1.
                            int first = step * 2 + base;
                            shapeMeshBuilder.addQuad(first, first + 2, first + 3, first + 1);
                        }
                        shapeMeshBuilder.addDisc(segments, 0.5f, -0.5f, -1.0f);
                        // A cone's point has no area, so the top cap is skipped.
                        if (topRadius > 0.001f) {
                            shapeMeshBuilder.addDisc(segments, topRadius, 0.5f, 1.0f);
                        }
                        // The wider of the two radii sets the bounds; taper 3 gives a half width
                        // of 1.5, while any taper at or below 1 keeps 0.5.
                        float halfWidth = Math.max(1.0f, taperClamped) * 0.5f;
                        halfExtents = new Vector3(halfWidth, 0.5f, halfWidth);
                        break shapeBuilt;
                    }
                    case 106748508: {
                        if (!shapeType.equals("plane")) {
                            break;
                        }
                        // Two faces sit back to back at z = 0 with opposite normals and separate
                        // vertices, so each side lights correctly.
                        float[] facings = {1.0f, -1.0f};
                        for (int side = 0; side < 2; side++) {
                            float facing = facings[side];
                            Vector3 normal = new Vector3(0.0f, 0.0f, facing);
                            int v0 = shapeMeshBuilder.addVertex(new Vector3(-0.5f, -0.5f, 0.0f), normal, 0.0f, 1.0f);
                            int v1 = shapeMeshBuilder.addVertex(new Vector3(0.5f, -0.5f, 0.0f), normal, 1.0f, 1.0f);
                            int v2 = shapeMeshBuilder.addVertex(new Vector3(0.5f, 0.5f, 0.0f), normal, 1.0f, 0.0f);
                            int v3 = shapeMeshBuilder.addVertex(new Vector3(-0.5f, 0.5f, 0.0f), normal, 0.0f, 0.0f);
                            // The back face winds the other way so it faces along its own normal.
                            if (facing > 0.0f) {
                                shapeMeshBuilder.addQuad(v0, v1, v2, v3);
                            } else {
                                shapeMeshBuilder.addQuad(v0, v3, v2, v1);
                            }
                        }
                        // The flat shape ignores scale z, and its half extent in z is 0, so the
                        // bounds are flat too.
                        nodeScale = new Vector3(scaleX, scaleY, 1.0f);
                        halfExtents = new Vector3(0.5f, 0.5f, 0.0f);
                        break done;
                    }
                    case 110548533: {
                        if (!shapeType.equals("torus")) {
                            break;
                        }
                        // Tube thickness comes from the ratio of scale y to scale x, clamped and
                        // halved. For example, scales 0.2 and 0.05 give 0.25 and a tube radius of
                        // 0.125, so the ring radius is 0.375 and the outer radius is always 0.5.
                        // Flooring scale x at 1e-4 keeps the division finite.
                        float tubeRadius = Clamp.clampFloat(scaleY / Math.max(scaleX, 1.0E-4f), 0.02f, 0.95f) / 2.0f;
                        float ringRadius = 0.5f - tubeRadius;
                        // The tube's cross-section uses half the segments but at least 8 sides.
                        int sides = Math.max(8, segments / 2);
                        int base = vertices.size();
                        for (int ring = 0; ring <= segments; ring++) {
                            float ringStep = ring;
                            float ringCount = segments;
                            float ringAngle = ringStep * 6.2831855f / ringCount;
                            for (int side = 0; side <= sides; side++) {
                                float sideStep = side;
                                float sideCount = sides;
                                double sideAngle = sideStep * 6.2831855f / sideCount;
                                double ringAngleValue = ringAngle;
                                float normalX = (float) Math.cos(sideAngle) * (float) Math.cos(ringAngleValue);
                                float normalY = (float) Math.sin(sideAngle);
                                float normalZ = (float) Math.sin(ringAngleValue) * (float) Math.cos(sideAngle);
                                Vector3 normal = new Vector3(normalX, normalY, normalZ);
                                float posX = ((float) Math.cos(sideAngle) * tubeRadius + ringRadius) * (float) Math.cos(ringAngleValue);
                                float posY = (float) Math.sin(sideAngle) * tubeRadius;
                                float posZ = (float) Math.sin(ringAngleValue) * ((float) Math.cos(sideAngle) * tubeRadius + ringRadius);
                                shapeMeshBuilder.addVertex(new Vector3(posX, posY, posZ), normal, ringStep / ringCount, sideStep / sideCount);
                            }
                        }
                        int stride = sides + 1;
                        for (int ring = 0; ring < segments; ring++) {
                            for (int side = 0; side < sides; side++) {
                                int current = ring * stride + base + side;
                                int next = current + stride;
                                shapeMeshBuilder.addQuad(current, next, next + 1, current + 1);
                            }
                        }
                        // Y is scaled by scale x because thickness was already set by the ratio;
                        // in the example, 0.125 × 0.2 = 0.025, which is half of scale y.
                        nodeScale = new Vector3(scaleX, scaleX, scaleZ);
                        halfExtents = new Vector3(0.5f, tubeRadius, 0.5f);
                        break done;
                    }
                    default:
                        break;
                }
                // Box path, also reached by unknown shape names. The radius is the smallest scale
                // times a factor clamped to 0..0.5; for example, scales (0.2, 0.1, 0.4) with cr
                // 0.3 give a radius of 0.03.
                float radiusFactor = Clamp.clampFloat(cornerRadius, 0.0f, 0.5f);
                float radius = Math.min(scaleX, Math.min(scaleY, scaleZ)) * radiusFactor;
                if (radius > 5.0E-4f) {
                    // Rounded boxes are built at full size so the corners keep their radius
                    float halfX = scaleX * 0.5f;
                    float halfY = scaleY * 0.5f;
                    float halfZ = scaleZ * 0.5f;
                    // Corner arcs get an eighth of the segments but at least 2; 24 segments give
                    // 3.
                    shapeMeshBuilder.addRoundedBox(new Vector3(halfX, halfY, halfZ), radius, Math.max(2, segments / 8));
                    nodeScale = new Vector3(1.0f, 1.0f, 1.0f);
                    halfExtents = new Vector3(halfX, halfY, halfZ);
                    break done;
                }
                // A sharp box is a unit cube with zero radius, left for the node scale to size.
                shapeMeshBuilder.addRoundedBox(new Vector3(0.5f, 0.5f, 0.5f), 0.0f, 1);
                halfExtents = new Vector3(0.5f, 0.5f, 0.5f);
            }
            // Sphere, cylinder and sharp box reach this line and take the given scale.
            nodeScale = scale;
        }
        Quaternion rotation = MapParams.eulerToQuaternion(rot);
        Engine engine = this.renderContext.getEngine();
        Engine buildEngine = this.renderContext.getEngine();
        RenderableManager.PrimitiveType primitiveType = RenderableManager.PrimitiveType.TRIANGLES;
        Geometry.Builder geometryBuilder = new Geometry.Builder(primitiveType);
        geometryBuilder.setVertices(vertices);
        geometryBuilder.setIndices(ListUtils.toIntArray(shapeMeshBuilder.indices));
        // Every node built with the same cache key shares one MaterialInstance.
        SceneNode meshNode = new MeshNode(engine, geometryBuilder.build(buildEngine, new Geometry.Builder.Constructor(2, geometryBuilder)), mat);
        meshNode.setPosition(pos);
        meshNode.setRotation(rotation);
        meshNode.setScale(nodeScale);
        Vector3 boundsMin = new Vector3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        Vector3 boundsMax = new Vector3(-3.4028235E38f, -3.4028235E38f, -3.4028235E38f);
        // Rotate and translate the eight corners of the local box to get the world bounds
        for (int corner = 0; corner < 8; corner++) {
            float cornerX = halfExtents.x;
            // Bits 0, 1 and 2 of the corner index choose the x, y and z signs; corner 5 (binary
            // 101) is (+x, -y, +z).
            if ((corner & 1) == 0) {
                cornerX = -cornerX;
            }
            float cornerY = halfExtents.y;
            if ((corner & 2) == 0) {
                cornerY = -cornerY;
            }
            float cornerZ = halfExtents.z;
            if ((corner & 4) == 0) {
                cornerZ = -cornerZ;
            }
            // Each corner is scaled first, then rotated, then translated.
            float localX = cornerX * nodeScale.x;
            float localY = cornerY * nodeScale.y;
            float localZ = cornerZ * nodeScale.z;
            float qy = rotation.y;
            float qz = rotation.z;
            // Rotates by the quaternion as v + w·t + q×t with t = 2(q×v), which holds for a unit
            // quaternion.
            float tx = (qy * localZ - qz * localY) * 2.0f;
            float qx = rotation.x;
            float ty = (qz * localX - qx * localZ) * 2.0f;
            float tz = (qx * localY - qy * localX) * 2.0f;
            float qw = rotation.w;
            float worldX = qy * tz - qz * ty + (qw * tx + localX) + pos.x;
            float worldY = qz * tx - qx * tz + (qw * ty + localY) + pos.y;
            float worldZ = qx * ty - qy * tx + (qw * tz + localZ) + pos.z;
            boundsMin = new Vector3(Math.min(boundsMin.x, worldX), Math.min(boundsMin.y, worldY), Math.min(boundsMin.z, worldZ));
            boundsMax = new Vector3(Math.max(boundsMax.x, worldX), Math.max(boundsMax.y, worldY), Math.max(boundsMax.z, worldZ));
        }
        return new BoundedNode(meshNode, boundsMin, boundsMax);
    }

    /**
     * Moves each color channel toward 255 by emissive × 0.55. For example, emissive 1 takes a
     * channel of 100 to 185.25 before rounding. Above the threshold the alpha byte is dropped; at
     * or below it the color comes back untouched, alpha included.
     */
    public static int shadeColor(float emissive, int color) {
        if (emissive <= 0.01f) {
            return color;
        }
        float factor = emissive * 0.55f;
        int redGreen = (clampChannel(factor, (color >> 16) & 255) << 16) | (clampChannel(factor, (color >> 8) & 255) << 8);
        return clampChannel(factor, color & 255) | redGreen;
    }

    public static final int clampChannel(float factor, int channel) {
        // Clamping keeps the result a valid byte even when the factor goes past 1.
        return Clamp.clampInt(Numbers.roundToInt((255 - channel) * factor + channel), 0, 255);
    }

    // ---- the names PetCareSystem calls (one-line hand-offs)

    public static final Vector3 ZERO = zeroVector;

    public final MaterialInstance material(int color, float roughness, float metallic, float emissive, float opacity) {
        return createMaterial(color, roughness, metallic, emissive, opacity);
    }

    public static BoundedNode create(ShapeBuilder shapeBuilder, String shapeType, MaterialInstance mat, Vector3 pos, Vector3 scale, Vector3 rot, float cornerRadius, int segments, int mask) {
        return buildShapeWithDefaults(shapeBuilder, shapeType, mat, pos, scale, rot, cornerRadius, segments, mask);
    }
}

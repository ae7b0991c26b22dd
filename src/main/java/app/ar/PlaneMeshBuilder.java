/*
 * Turns a loaded texture into flat textured quads, one for each entry in the meshes list, and adds
 * them to the scene. The method a is the callback that receives the texture. It shares one new
 * material instance across all the quads and records that instance on the owner. All work is
 * dropped when the owner is disposed or when its modelEpoch has moved past the generation captured
 * at construction.
 */
package app.ar;

import com.google.android.filament.Engine;
import com.google.android.filament.MaterialInstance;
import com.google.android.filament.RenderableManager;
import com.google.android.filament.Texture;

import java.util.ArrayList;
import java.util.List;
import math3d.Vector3;
import dev.romainguy.kotlin.math.Quaternion;
import io.github.sceneview.SceneView;
import io.github.sceneview.geometries.Geometry;
import io.github.sceneview.node.MeshNode;
import scene.SceneNode;

public final class PlaneMeshBuilder implements e6.l_2 {
    public final KidsPetView owner;
    public final List meshes;
    public final SceneNode scene;
    public final float scale;
    public final int generation;
    public final float sizeFactor;

    public PlaneMeshBuilder(KidsPetView ow, int gen, float f, List m, SceneNode sc, float s) {
        this.owner = ow;
        this.generation = gen;
        this.sizeFactor = f;
        this.meshes = m;
        this.scene = sc;
        this.scale = s;
    }

    @Override
    public final Object a(Object color) {
        Texture t = (Texture) color;
        // A different generation means a newer model load started after this builder was made, so
        // its planes must not be added.
        if (t == null || this.owner.disposed || this.generation != this.owner.modelEpoch) {
            return Q5.n_2.a;
        }
        // This single instance serves every quad built below and is kept in the owner's
        // materialInstances list.
        MaterialInstance inst = this.owner.sceneView.getMaterialLoader().d(t, true, this.sizeFactor, 0.3F);
        this.owner.materialInstances.add(inst);

        // Each entry supplies the node location in a, a width/height pair in b and the rotation in
        // c.
        for (Q5.l_2 s : (List<Q5.l_2>) this.meshes) {
            Vector3 loc = (Vector3) s.a;
            Q5.g_2 gPair = (Q5.g_2) s.b;
            Quaternion rot = (Quaternion) s.c;
            float gWidth = ((Number) gPair.a).floatValue();
            float gHeight = ((Number) gPair.b).floatValue();
            ShapeBuilder mb = this.owner.meshFactory;
            // Repeat counts never drop below 1. For example, width 2.5 with scale 0.5 gives u1 =
            // 5, while width 0.2 gives 1, which stretches one copy across the plane.
            float u1 = Math.max(1.0F, gWidth / this.scale);
            float u2 = Math.max(1.0F, gHeight / this.scale);
            // Quad in the XY plane facing +Z; the texture repeats once per `scale` units.
            ShapeMeshBuilder buil = new ShapeMeshBuilder();
            Vector3 normal = new Vector3(0.0F, 0.0F, 1.0F);
            float left = -gWidth / 2.0F;
            float bottom = -gHeight / 2.0F;
            // V is u2 on the bottom edge and 0 on the top edge, while U runs from 0 on the left to
            // u1 on the right.
            int v0 = buil.addVertex(new Vector3(left, bottom, 0.0F), normal, 0.0F, u2);
            float right = gWidth / 2.0F;
            int v1 = buil.addVertex(new Vector3(right, bottom, 0.0F), normal, u1, u2);
            float top = gHeight / 2.0F;
            buil.addQuad(v0, v1, buil.addVertex(new Vector3(right, top, 0.0F), normal, u1, 0.0F),
                    buil.addVertex(new Vector3(left, top, 0.0F), normal, 0.0F, 0.0F));
            SceneView context = mb.renderContext;
            Engine engine = context.getEngine();
            Engine geometryEngine = context.getEngine();
            Geometry.Builder geometryBuilder = new Geometry.Builder(RenderableManager.PrimitiveType.TRIANGLES);
            geometryBuilder.c(buil.triangles);
            ArrayList indices = buil.indices;
            geometryBuilder.b(L3.A5_2.f(indices));
            Geometry geom = geometryBuilder.a(geometryEngine, new Geometry.Builder.Constructor(2, geometryBuilder));
            MeshNode node = new MeshNode(engine, geom, inst);
            node.N(loc);
            node.O(rot);
            RenderableManager rm = node.e();
            int r = node.a();
            rm.setCastShadows(r, false);
            this.scene.k(node);
        }

        // Every path returns the same Q5.n_2.a value, whether or not planes were built.
        return Q5.n_2.a;
    }
}

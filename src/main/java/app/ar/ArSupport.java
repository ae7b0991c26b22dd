/*
 * Holds fixed angle and size tables and sets of ARCore semantic-label ordinals, and decides
 * whether a spot can take an object. evaluateHit runs a plane check first, then depth, then
 * semantic checks on the five points from samplePoints. The first check that blocks decides the
 * reason. paddedRadius widens a radius with a minimum size.
 */
package app.ar;

import app.camera.util.ListUtils;

import com.google.ar.core.SemanticLabel;

import f6.i_2;

import R5.j_2;
import R5.l_2;
import R5.m_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class ArSupport {
    public static final Set dynamicLabels;
    public static final float[] headingAngles;
    public static final Set staticLabels;
    public static final int skyLabel;
    public static final int waterLabel;
    public static final float[] pitchAngles;
    public static final float[] sizes;
    public static final int roadLabel;

    static {
        // 0 first, then -22 to 22 in steps of 4.
        float[] angles = new float[13];
        for (int i = 0; i < 13; i++) {
            if (i == 0) {
                angles[i] = 0.0f;
            } else {
                // Because the steps run …, -2, 2, … the leading 0 never repeats. i = 12 gives 11·4
                // - 22 = 22.
                angles[i] = ((i - 1) * 4.0f) - 22.0f;
            }
        }
        headingAngles = angles;
        // 0 first, then +10, -10, +20, -20, ... and 180 last.
        float[] pitches = new float[36];
        for (int i = 0; i < 36; i++) {
            if (i == 0) {
                pitches[i] = 0.0f;
            } else if (i == 35) {
                pitches[i] = 180.0f;
            } else {
                // i = 33 gives step 17, so +170, and i = 34 gives -170. With 0 and 180 this makes
                // 36 distinct multiples of 10 covering the whole circle.
                int step = (i + 1) / 2;
                pitches[i] = step * 10.0f * (i % 2 == 1 ? 1.0f : -1.0f);
            }
        }
        pitchAngles = pitches;
        sizes = new float[]{3.0f, 2.4f, 3.6f, 1.8f, 4.2f, 4.8f};
        Iterable<SemanticLabel> dynamicLabelList = j_2.v(new SemanticLabel[]{SemanticLabel.VEHICLE, SemanticLabel.PERSON});
        // The labels are stored as Integer ordinals rather than enum values, so the sets hold
        // plain ints.
        Collection dynamicOrdinals = new ArrayList(m_2.k(dynamicLabelList, 10));
        for (SemanticLabel label : dynamicLabelList) {
            dynamicOrdinals.add(Integer.valueOf(label.ordinal()));
        }
        dynamicLabels = l_2.V(dynamicOrdinals);
        Iterable<SemanticLabel> staticLabelList = j_2.v(new SemanticLabel[]{SemanticLabel.ROAD, SemanticLabel.BUILDING, SemanticLabel.TREE, SemanticLabel.WATER, SemanticLabel.STRUCTURE, SemanticLabel.OBJECT, SemanticLabel.SKY});
        Collection staticOrdinals = new ArrayList(m_2.k(staticLabelList, 10));
        for (SemanticLabel label : staticLabelList) {
            staticOrdinals.add(Integer.valueOf(label.ordinal()));
        }
        staticLabels = l_2.V(staticOrdinals);
        roadLabel = SemanticLabel.ROAD.ordinal();
        skyLabel = SemanticLabel.SKY.ordinal();
        waterLabel = SemanticLabel.WATER.ordinal();
    }

    // The center plus four points at the given radius, in front of, behind and to both sides of it as seen from the camera.
    public static List samplePoints(float radius, Vec3 center, Vec3 cam) {
        i_2.e("cam", cam);
        Vec3 direction = center.subtract(cam).horizontal().normalize();
        // (-z, x) is the direction turned 90 degrees in the XZ plane. For a direction of (0, 0,
        // -1), the side points are center.x ± radius, with y unchanged.
        float perpX = -direction.z;
        float perpZ = direction.x;
        return ListUtils.listOf(new Vec3[]{center, center.add(direction.scale(radius)), center.subtract(direction.scale(radius)), new Vec3(center.x + (perpX * radius), center.y + (0.0f * radius), center.z + (perpZ * radius)), center.subtract(new Vec3(perpX * radius, 0.0f * radius, perpZ * radius))});
    }

    public static NamedFlag evaluateHit(Vec3 position, Vec3 cam, float radius, PlacementChecker placementChecker, FrameSnapshot frameSnapshot, boolean semanticStrict, boolean planeStrict) {
        i_2.e("cam", cam);
        String source = "plane";
        // With no placementChecker, the plane step is skipped instead of failing, and the result
        // is labelled "estimated".
        if (placementChecker == null || placementChecker.isClear(position.x, position.z, radius, planeStrict)) {
            if (placementChecker == null) {
                source = "estimated";
            }
            List<Vec3> points = samplePoints(radius, position, cam);
            // Depth is tested before semantics, so when both would block, the reported reason is
            // "depth".
            Boolean depthBlocked = frameSnapshot.checkDepth(points);
            if (i_2.a(depthBlocked, Boolean.TRUE)) {
                return new NamedFlag(false, "depth");
            }
            Boolean semanticBlocked = frameSnapshot.checkSemantic(points, semanticStrict);
            if (i_2.a(semanticBlocked, Boolean.TRUE)) {
                return new NamedFlag(false, "semantic");
            }
            // A null result from a check means it gave no answer. The reason then falls back from
            // "semantic" to "depth" to "plane". For example, with a checker present, a non-null
            // depth answer and a null semantic answer, the result is true with "depth".
            if (placementChecker != null) {
                if (semanticBlocked != null) {
                    source = "semantic";
                } else if (depthBlocked != null) {
                    source = "depth";
                }
            }
            return new NamedFlag(true, source);
        }
        return new NamedFlag(false, "plane");
    }

    public static float paddedRadius(float radius) {
        // Grows the radius by 30% with a floor of 0.25, then adds 0.15. Radius 0.1 gives max(0.13,
        // 0.25) + 0.15 = 0.4, and radius 1 gives 1.3 + 0.15 = 1.45.
        return Math.max(radius * 1.3f, 0.25f) + 0.15f;
    }
}

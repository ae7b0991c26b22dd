/*
 * Sorts every plane the session tracks once into floor planes, raised horizontal planes and
 * flattened wall segments, then answers placement queries against that fixed snapshot. isClear
 * chains an optional floor test through onFloorPlane, a footprint test against raised planes and a
 * circle test against walls through hitsWall. Planes that change later are not seen until a new
 * checker is built.
 */
package app.ar;

import com.google.ar.core.Plane;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;

import io.github.sceneview.ar.arcore.ARSession;

import java.util.ArrayList;
import java.util.Iterator;

public final class PlacementChecker {
    public final float floorY;
    public final ArrayList floorPlanes;
    public final ArrayList raisedPlanes;
    public final ArrayList wallSegments;

    public PlacementChecker(ARSession arSession, float floorY, float height) {
        this.floorY = floorY;
        this.floorPlanes = new ArrayList();
        this.raisedPlanes = new ArrayList();
        this.wallSegments = new ArrayList();
        // Walls count only if they reach below this level, half a metre above the given height;
        // floorY 0 and height 2 give 2.5.
        float ceilingHeight = floorY + height + 0.5f;
        for (Plane plane : arSession.getAllTrackables(Plane.class)) {
            if (plane.getTrackingState() == TrackingState.TRACKING && plane.getSubsumedBy() == null) {
                Pose center = plane.getCenterPose();
                if (plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING) {
                    float dY = center.ty() - this.floorY;
                    // Within 0.1 of floorY counts as floor; higher than that but under height plus
                    // 0.5 counts as raised; anything lower or higher is ignored.
                    if (Math.abs(dY) <= 0.1f) {
                        this.floorPlanes.add(plane);
                    } else if (dY > 0.1f && dY < height + 0.5f) {
                        this.raisedPlanes.add(plane);
                    }
                } else if (plane.getType() == Plane.Type.VERTICAL) {
                    float[] normal = center.getYAxis();
                    float xzLen = (float) Math.sqrt((normal[2] * normal[2]) + (normal[0] * normal[0]));
                    // The Y axis is the plane normal; a horizontal part under 0.3 means a
                    // near-flat plane with no usable wall direction, so it is dropped.
                    if (!(xzLen < 0.3f)) {
                        float[] xAxis = center.getXAxis();
                        // A near-horizontal X axis means extentX is the wall's length and extentZ
                        // its height; otherwise the two swap.
                        boolean extentByX = Math.abs(xAxis[1]) < 0.5f;
                        float halfLen = (extentByX ? plane.getExtentX() : plane.getExtentZ()) / 2.0f;
                        float halfHeight = (extentByX ? plane.getExtentZ() : plane.getExtentX()) / 2.0f;
                        // Dropped only if wholly below floorY plus 0.05 or wholly above the
                        // ceiling; a centre at 1.2 with half height 0.5 spans 0.7 to 1.7 and
                        // stays.
                        if (!(center.ty() + halfHeight < floorY + 0.05f) && !(center.ty() - halfHeight > ceilingHeight)) {
                            // Flattened to the XZ plane with a unit normal, so hitsWall can ignore
                            // height.
                            this.wallSegments.add(new WallSegment(center.tx(), center.tz(), normal[0] / xzLen, normal[2] / xzLen, halfLen));
                        }
                    }
                }
            }
        }
    }

    /**
     * False when a required floor is missing, when the centre or any of eight rim points lies in a
     * raised plane, or when a wall is hit.
     */
    public final boolean isClear(float x, float z, float radius, boolean requireFloor) {
        if (!requireFloor || onFloorPlane(x, z)) {
            Iterator it = this.raisedPlanes.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                Plane p = (Plane) next;
                float py = p.getCenterPose().ty();
                if (p.isPoseInPolygon(Pose.makeTranslation(x, py, z))) {
                    return false;
                }
                // Sample eight points on the circle around the position.
                for (int i = 0; i < 8; i++) {
                    double ring = i * 0.7853982f;
                    if (p.isPoseInPolygon(Pose.makeTranslation((((float) Math.cos(ring)) * radius) + x, py, (((float) Math.sin(ring)) * radius) + z))) {
                        return false;
                    }
                }
            }
            return !hitsWall(x, z, radius);
        }
        return false;
    }

    public final boolean hitsWall(float x, float z, float radius) {
        ArrayList segments = this.wallSegments;
        if (segments.isEmpty()) {
            return false;
        }
        int size = segments.size();
        for (int i = 0; i < size; i++) {
            WallSegment wall = (WallSegment) segments.get(i);
            float dx = x - wall.x;
            float dz = z - wall.z;
            // Distance from the wall plane and offset along the wall.
            float distance = Math.abs(dz * wall.normalZ + dx * wall.normalX);
            float along = Math.abs(dz * wall.normalX + -dx * wall.normalZ);
            // The wall acts as a rectangle grown by radius on all sides: with normal (1,0),
            // halfLength 1 and radius 0.3, point (0.2, 0.5) is 0.2 off and 0.5 along, so it hits.
            if (distance < radius && along < wall.halfLength + radius) {
                return true;
            }
        }
        return false;
    }

    public final boolean onFloorPlane(float x, float z) {
        ArrayList planes = this.floorPlanes;
        if (planes.isEmpty()) {
            return false;
        }
        int size = planes.size();
        for (int i = 0; i < size; i++) {
            Plane plane = (Plane) planes.get(i);
            // Each plane is tested at its own centre height so only X and Z decide; with no floor
            // planes the result is false.
            if (plane.isPoseInPolygon(Pose.makeTranslation(x, plane.getCenterPose().ty(), z))) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for ARCore (not served by any registry; a device service): a detected flat surface.
package com.google.ar.core;

/**
 * A plane around its center pose, whose local Y axis is the plane normal and whose polygon is the
 * rectangle of its X and Z extents. A Session hands one out only as the floor of arcore.floor.
 */
public final class Plane implements Trackable {
    private final Type type;
    private final Pose centerPose;
    private final float extentX;
    private final float extentZ;
    private final TrackingState trackingState;
    private final Plane subsumedBy;

    Plane(Type type, Pose centerPose, float extentX, float extentZ, TrackingState trackingState, Plane subsumedBy) {
        this.type = type;
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
        this.trackingState = trackingState;
        this.subsumedBy = subsumedBy;
    }

    @Override
    public TrackingState getTrackingState() {
        return trackingState;
    }

    /** The plane this one was merged into, or null. */
    public Plane getSubsumedBy() {
        return subsumedBy;
    }

    public Pose getCenterPose() {
        return centerPose;
    }

    public Type getType() {
        return type;
    }

    public float getExtentX() {
        return extentX;
    }

    public float getExtentZ() {
        return extentZ;
    }

    /** Whether the pose's position, projected along the normal onto the plane, lies in its polygon. */
    public boolean isPoseInPolygon(Pose pose) {
        float[] local = centerPose.inverse().transformPoint(new float[]{pose.tx(), pose.ty(), pose.tz()});
        return Math.abs(local[0]) <= extentX / 2f && Math.abs(local[2]) <= extentZ / 2f;
    }

    public enum Type {
        HORIZONTAL_UPWARD_FACING,
        HORIZONTAL_DOWNWARD_FACING,
        VERTICAL
    }
}

// Stand-in for ARCore (not served by any registry; a device service): the device camera as seen in one Frame.
package com.google.ar.core;

/**
 * The camera of a device at rest at the world origin, looking down -Z with +Y up. Its view matrix
 * is the inverse of its pose, and its projection is a plain perspective with a fixed vertical
 * field of view and a portrait aspect ratio.
 */
public final class Camera {
    /** Vertical field of view of the projection, in degrees. */
    static final float VERTICAL_FOV_DEGREES = 60f;
    /** Width over height of the view the projection is made for (a 9:16 portrait screen). */
    static final float VIEW_ASPECT = 9f / 16f;

    private final TrackingState trackingState;
    private final Pose pose;

    Camera(TrackingState trackingState, Pose pose) {
        this.trackingState = trackingState;
        this.pose = pose;
    }

    public TrackingState getTrackingState() {
        return trackingState;
    }

    /** The pose of the camera sensor in world space. */
    public Pose getPose() {
        return pose;
    }

    /** The camera pose turned to match the display; the stand-in's display and sensor agree. */
    public Pose getDisplayOrientedPose() {
        return pose;
    }

    /** Writes the world-to-camera matrix (column-major) into viewMatrix at offset. */
    public void getViewMatrix(float[] viewMatrix, int offset) {
        getDisplayOrientedPose().inverse().toMatrix(viewMatrix, offset);
    }

    /** Writes a column-major perspective projection for the given clip planes into dest at offset. */
    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        float f = (float) (1.0 / Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES) / 2.0));
        float rangeInv = 1f / (near - far);
        for (int i = 0; i < 16; i++) {
            dest[offset + i] = 0f;
        }
        dest[offset] = f / VIEW_ASPECT;
        dest[offset + 5] = f;
        dest[offset + 10] = (far + near) * rangeInv;
        dest[offset + 11] = -1f;
        dest[offset + 14] = 2f * far * near * rangeInv;
    }
}

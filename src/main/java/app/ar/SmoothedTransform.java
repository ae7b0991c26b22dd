/*
 * One orbit camera setting of the pet view without AR: the point looked at, the distance from it,
 * yaw and pitch in radians, the vertical field of view in degrees and the eye's extra height.
 * KidsPetView keeps two: cameraOrbit, the setting asked for, and cameraDefault, the one shown,
 * which PetSceneAction kind 3 eases toward cameraOrbit every frame.
 */
package app.ar;

public final class SmoothedTransform {
    public float targetX;
    public float targetY;
    public float targetZ;
    public float distance;
    public float yaw;
    public float pitch;
    public float fov;
    public float height;

    public SmoothedTransform(float targetX, float targetY, float targetZ, float distance, float yaw, float pitch, float fov, float height) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetZ = targetZ;
        this.distance = distance;
        this.yaw = yaw;
        this.pitch = pitch;
        this.fov = fov;
        this.height = height;
    }

    /** Overwrites every field with the other's. */
    public final void copyFrom(SmoothedTransform other) {
        this.targetX = other.targetX;
        this.targetY = other.targetY;
        this.targetZ = other.targetZ;
        this.distance = other.distance;
        this.yaw = other.yaw;
        this.pitch = other.pitch;
        this.fov = other.fov;
        this.height = other.height;
    }
}

/*
 * Nine-float particle state covering position, velocity, spin, size and alpha, with in-place
 * operations. addScaled adds another state times a factor, copyFrom overwrites every field, reset
 * zeroes every field, and resetAlpha touches alpha only. Getters and setters cover every field
 * except posX, posZ and alpha.
 */
package app.ar;

import f6.i_2;

public final class ParticleState {
    public float pitch;
    public float roll;
    public float offsetY;
    public float yaw;
    public float squash;
    public float width;
    public float pivotHeight;
    public float offsetZ;
    public float offsetX;

    /**
     * Each field reads its own value before writing, so fields are independent. Example: f = 0.5
     * and the other's velX of 4 raise this velX by 2. Passing this same state makes each field (1
     * + f) times its old value.
     */
    public final void addWeighted(ParticleState particleState, float f) {
        i_2.e("o", particleState);
        this.offsetX += particleState.offsetX * f;
        this.offsetY += particleState.offsetY * f;
        this.offsetZ += particleState.offsetZ * f;
        this.pitch += particleState.pitch * f;
        this.yaw += particleState.yaw * f;
        this.roll += particleState.roll * f;
        this.squash += particleState.squash * f;
        this.width += particleState.width * f;
        this.pivotHeight += particleState.pivotHeight * f;
    }

    /**
     * All nine fields become zero, alpha included, unlike resetAlpha, which sets alpha to 0.3.
     */
    public final void reset() {
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.offsetZ = 0.0f;
        this.pitch = 0.0f;
        this.yaw = 0.0f;
        this.roll = 0.0f;
        this.squash = 0.0f;
        this.width = 0.0f;
        this.pivotHeight = 0.0f;
    }

    public final float getPitch() { return this.pitch; }

    public final float getYaw() { return this.yaw; }

    public final float getRoll() { return this.roll; }

    public final float getWidth() { return this.width; }

    public final float getSquash() { return this.squash; }

    public final float getLift() { return this.offsetY; }

    /**
     * Overwrites all nine fields; copying from itself leaves the state unchanged.
     */
    public final void copyFrom(ParticleState particleState) {
        i_2.e("o", particleState);
        this.offsetX = particleState.offsetX;
        this.offsetY = particleState.offsetY;
        this.offsetZ = particleState.offsetZ;
        this.pitch = particleState.pitch;
        this.yaw = particleState.yaw;
        this.roll = particleState.roll;
        this.squash = particleState.squash;
        this.width = particleState.width;
        this.pivotHeight = particleState.pivotHeight;
    }

    public final void markChanged() {
        // Only alpha changes; the other eight fields keep their values.
        this.pivotHeight = 0.3f;
    }

    public final void setPitch(float f) {
        this.pitch = f;
    }

    public final void setYaw(float f) {
        this.yaw = f;
    }

    public final void setRoll(float f) {
        this.roll = f;
    }

    public final void setWidth(float f) {
        this.width = f;
    }

    public final void setSquash(float f) {
        this.squash = f;
    }

    public final void setLift(float f) {
        this.offsetY = f;
    }
}

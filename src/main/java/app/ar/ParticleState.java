/*
 * Nine-float particle state covering position, velocity, spin, size and alpha, with in-place
 * operations. addScaled adds another state times a factor, copyFrom overwrites every field, reset
 * zeroes every field, and resetAlpha touches alpha only. Getters and setters cover every field
 * except posX, posZ and alpha.
 */
package app.ar;

import f6.i_2;

public final class ParticleState {
    public float velX;
    public float velZ;
    public float posY;
    public float velY;
    public float spin;
    public float size;
    public float alpha;
    public float posZ;
    public float posX;

    /**
     * Each field reads its own value before writing, so fields are independent. Example: f = 0.5
     * and the other's velX of 4 raise this velX by 2. Passing this same state makes each field (1
     * + f) times its old value.
     */
    public final void addScaled(ParticleState particleState, float f) {
        i_2.e("o", particleState);
        this.posX += particleState.posX * f;
        this.posY += particleState.posY * f;
        this.posZ += particleState.posZ * f;
        this.velX += particleState.velX * f;
        this.velY += particleState.velY * f;
        this.velZ += particleState.velZ * f;
        this.spin += particleState.spin * f;
        this.size += particleState.size * f;
        this.alpha += particleState.alpha * f;
    }

    /**
     * All nine fields become zero, alpha included, unlike resetAlpha, which sets alpha to 0.3.
     */
    public final void reset() {
        this.posX = 0.0f;
        this.posY = 0.0f;
        this.posZ = 0.0f;
        this.velX = 0.0f;
        this.velY = 0.0f;
        this.velZ = 0.0f;
        this.spin = 0.0f;
        this.size = 0.0f;
        this.alpha = 0.0f;
    }

    public final float getVelX() { return this.velX; }

    public final float getVelY() { return this.velY; }

    public final float getVelZ() { return this.velZ; }

    public final float getSize() { return this.size; }

    public final float getSpin() { return this.spin; }

    public final float getPosY() { return this.posY; }

    /**
     * Overwrites all nine fields; copying from itself leaves the state unchanged.
     */
    public final void copyFrom(ParticleState particleState) {
        i_2.e("o", particleState);
        this.posX = particleState.posX;
        this.posY = particleState.posY;
        this.posZ = particleState.posZ;
        this.velX = particleState.velX;
        this.velY = particleState.velY;
        this.velZ = particleState.velZ;
        this.spin = particleState.spin;
        this.size = particleState.size;
        this.alpha = particleState.alpha;
    }

    public final void resetAlpha() {
        // Only alpha changes; the other eight fields keep their values.
        this.alpha = 0.3f;
    }

    public final void setVelX(float f) {
        this.velX = f;
    }

    public final void setVelY(float f) {
        this.velY = f;
    }

    public final void setVelZ(float f) {
        this.velZ = f;
    }

    public final void setSize(float f) {
        this.size = f;
    }

    public final void setSpin(float f) {
        this.spin = f;
    }

    public final void setPosY(float f) {
        this.posY = f;
    }
}

// Stand-in for Filament (not served by any registry; a native renderer): image-based ambient light, kept as its intensity.
package com.google.android.filament;

public class IndirectLight {
    private float intensity;

    IndirectLight(float intensity) {
        this.intensity = intensity;
    }

    public static class Builder {
        private float intensity = 30000f;

        public Builder intensity(float envIntensity) {
            this.intensity = envIntensity;
            return this;
        }

        public IndirectLight build(Engine engine) {
            return new IndirectLight(intensity);
        }
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getIntensity() {
        return intensity;
    }
}

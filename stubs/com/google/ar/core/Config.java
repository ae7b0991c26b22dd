// Stand-in for ARCore (not served by any registry; a device service): the settings a Session runs with.
package com.google.ar.core;

/** Setters return this config, as ARCore's do. The defaults are ARCore's defaults. */
public final class Config {
    PlaneFindingMode planeFindingMode = PlaneFindingMode.HORIZONTAL;
    LightEstimationMode lightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    FocusMode focusMode = FocusMode.FIXED;
    DepthMode depthMode = DepthMode.DISABLED;
    SemanticMode semanticMode = SemanticMode.DISABLED;

    public Config(Session session) {
    }

    Config copy() {
        Config copy = new Config(null);
        copy.planeFindingMode = planeFindingMode;
        copy.lightEstimationMode = lightEstimationMode;
        copy.focusMode = focusMode;
        copy.depthMode = depthMode;
        copy.semanticMode = semanticMode;
        return copy;
    }

    public Config setPlaneFindingMode(PlaneFindingMode mode) {
        this.planeFindingMode = mode;
        return this;
    }

    public Config setLightEstimationMode(LightEstimationMode mode) {
        this.lightEstimationMode = mode;
        return this;
    }

    public Config setFocusMode(FocusMode mode) {
        this.focusMode = mode;
        return this;
    }

    public Config setDepthMode(DepthMode mode) {
        this.depthMode = mode;
        return this;
    }

    public Config setSemanticMode(SemanticMode mode) {
        this.semanticMode = mode;
        return this;
    }

    public enum PlaneFindingMode {
        DISABLED,
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_AND_VERTICAL
    }

    public enum LightEstimationMode {
        DISABLED,
        AMBIENT_INTENSITY,
        ENVIRONMENTAL_HDR
    }

    public enum FocusMode {
        FIXED,
        AUTO
    }

    public enum DepthMode {
        DISABLED,
        AUTOMATIC,
        RAW_DEPTH_ONLY
    }

    public enum SemanticMode {
        DISABLED,
        ENABLED
    }
}

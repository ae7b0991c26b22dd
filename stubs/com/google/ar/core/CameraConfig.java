// Stand-in for ARCore (not served by any registry; a device service): the camera a Session uses.
package com.google.ar.core;

public final class CameraConfig {
    private final FacingDirection facingDirection;

    CameraConfig(FacingDirection facingDirection) {
        this.facingDirection = facingDirection;
    }

    public FacingDirection getFacingDirection() {
        return facingDirection;
    }

    public enum FacingDirection {
        BACK,
        FRONT
    }
}

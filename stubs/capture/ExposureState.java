// Stand-in for CameraX's CameraCaptureMetaData.AeState under the callers' name capture.ExposureState.
package capture;

public enum ExposureState {
    UNKNOWN, INACTIVE, SEARCHING, FLASH_REQUIRED, CONVERGED, LOCKED
}

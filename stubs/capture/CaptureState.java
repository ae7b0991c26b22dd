// Stand-in for CameraX's CameraCaptureMetaData.AfState under the callers' name capture.CaptureState.
package capture;

public enum CaptureState {
    UNKNOWN, INACTIVE, SCANNING, PASSIVE_FOCUSED, PASSIVE_NOT_FOCUSED, LOCKED_FOCUSED, LOCKED_NOT_FOCUSED
}

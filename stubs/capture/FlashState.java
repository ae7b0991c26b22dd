// Stand-in for CameraX's CameraCaptureMetaData.FlashState under the callers' name capture.FlashState.
package capture;

public enum FlashState {
    UNKNOWN, NONE, READY, FIRED
}

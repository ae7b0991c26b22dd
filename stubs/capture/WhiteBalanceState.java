// Stand-in for CameraX's CameraCaptureMetaData.AwbState under the callers' name capture.WhiteBalanceState.
package capture;

public enum WhiteBalanceState {
    UNKNOWN, INACTIVE, METERING, CONVERGED, LOCKED
}

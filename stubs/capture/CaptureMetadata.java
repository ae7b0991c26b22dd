// Stand-in for CameraX's CameraCaptureResult under the callers' name capture.CaptureMetadata: the states (AF, AE, AWB, flash), the tag bundle, the timestamp and the camera2 CaptureResult.
package capture;

import android.hardware.camera2.CaptureResult;

public interface CaptureMetadata {
    CaptureTags getTags();

    CaptureState getCaptureState();

    long getTimestamp();

    ExposureState getExposureState();

    WhiteBalanceState getWhiteBalanceState();

    FlashState getFlashState();

    CaptureResult getCaptureResult();
}

// Stand-in for CameraX's CameraCaptureResultImageInfo under the callers' name metadata.CaptureResultInfo: an ImageInfo carrying its capture result.
package metadata;

import capture.CaptureMetadata;

public class CaptureResultInfo {
    public final CaptureMetadata captureResult;

    public CaptureResultInfo(CaptureMetadata captureResult) {
        this.captureResult = captureResult;
    }
}

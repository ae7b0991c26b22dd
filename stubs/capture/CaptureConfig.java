// Stand-in for CameraX's CaptureConfig under the callers' name capture.CaptureConfig. Only the type is used.
package capture;

public class CaptureConfig {
}

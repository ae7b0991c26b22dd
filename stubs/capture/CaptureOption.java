// Stand-in for CameraX's Config.Option under the callers' name capture.CaptureOption. Only the type is used.
package capture;

public class CaptureOption {
}

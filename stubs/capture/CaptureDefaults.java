// Stand-in for CameraX's default capture configuration holder under the callers' name capture.CaptureDefaults (DEFAULT_CONFIG).
package capture;

public final class CaptureDefaults {
    public static final CaptureConfig DEFAULT_CONFIG = new CaptureConfig();

    private CaptureDefaults() {
    }
}

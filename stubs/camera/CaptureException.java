// Stand-in for CameraX's ImageCaptureException under the callers' name camera.CaptureException; it is app.camera.core.CaptureFailure (message, code, cause).
package camera;

import app.camera.core.CaptureFailure;

public class CaptureException extends CaptureFailure {
    public CaptureException(String message, int code, Throwable cause) {
        super(message, code, cause);
    }
}

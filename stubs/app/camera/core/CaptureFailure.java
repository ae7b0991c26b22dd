// Stand-in for CameraX's ImageCaptureException (CameraX is not served) under the callers' name (app.camera.core.CaptureFailure): a message, an error code and a cause.
package app.camera.core;

public class CaptureFailure extends Exception {
    public final int code;

    public CaptureFailure(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}

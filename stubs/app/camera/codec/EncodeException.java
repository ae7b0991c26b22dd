// Stand-in for CameraX's ImageProcessingUtil / JPEG encoder failure (CameraX is not served) under the callers' name (app.camera.codec.EncodeException).
package app.camera.codec;

public class EncodeException extends Exception {
    public EncodeException(String message) {
        super(message);
    }
}

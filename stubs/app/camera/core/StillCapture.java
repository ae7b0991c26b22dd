// Stand-in for CameraX's ImageCapture use case (CameraX is not served) under the callers' name (app.camera.core.StillCapture): the flash mode and the mode locked while a capture runs.
package app.camera.core;

import java.util.concurrent.atomic.AtomicReference;

public abstract class StillCapture implements CameraUseCase {
    /** The flash mode locked for a capture (an Integer), or null. */
    public final AtomicReference<Object> lockedFlashMode = new AtomicReference<>();

    /** The current flash mode. */
    public abstract int flashMode();

    /** Applies the current flash mode to the camera again. */
    public abstract void pushFlashMode();
}

// Stand-in for CameraX's ImageProxy (CameraX is not served) under the callers' name (app.camera.core.CameraImage; planes = getPlanes, buffer = getBuffer).
package app.camera.core;

import java.nio.ByteBuffer;

public interface CameraImage extends AutoCloseable {
    /** The image's planes. */
    Plane[] planes();

    /** Releases the image. */
    @Override
    void close();

    /** One plane of the image (ImageProxy.PlaneProxy). */
    interface Plane {
        ByteBuffer buffer();
    }
}

// Stand-in for CameraX's ImageProxy under the callers' name camera.CameraImage (getPlanes, getFormat, getWidth, getHeight, getImageInfo); it is an app.camera.core.CameraImage (planes = getPlanes).
package camera;

import java.nio.ByteBuffer;

public interface CameraImage extends app.camera.core.CameraImage {
    PlaneProxy[] getPlanes();

    int getFormat();

    int getWidth();

    int getHeight();

    /** The ImageInfo (a metadata.CaptureResultInfo when the image carries a capture result). */
    Object getImageInfo();

    @Override
    default Plane[] planes() {
        return getPlanes();
    }

    /** ImageProxy.PlaneProxy (getBuffer = buffer). */
    interface PlaneProxy extends Plane {
        default ByteBuffer getBuffer() {
            return buffer();
        }
    }
}

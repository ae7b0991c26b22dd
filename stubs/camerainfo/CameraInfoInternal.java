// Stand-in for CameraX's CameraInfoInternal under the callers' name camerainfo.CameraInfoInternal; it is M.G_2 (getSupportedDynamicRanges = a).
package camerainfo;

import java.util.List;
import java.util.Set;

public interface CameraInfoInternal extends M.G_2 {
    default Set<Object> getSupportedDynamicRanges() {
        return a();
    }

    /** The output sizes the camera supports for an image format. */
    List<Object> getSupportedResolutions(int format);
}

// Stand-in for CameraX's video-capabilities request under the callers' name video.ProfileRequest (mime, camera info).
package video;

import camerainfo.CameraInfoInternal;

public class ProfileRequest {
    public final String mime;
    public final CameraInfoInternal info;

    public ProfileRequest(String mime, CameraInfoInternal info) {
        this.mime = mime;
        this.info = info;
    }
}

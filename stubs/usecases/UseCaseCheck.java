// Stand-in for CameraX camera2-pipe's stream-use-case checker under the callers' name usecases.UseCaseCheck (cameraMetadata).
package usecases;

import cameracore.CameraProperties;

public class UseCaseCheck {
    public final CameraProperties cameraMetadata;

    public UseCaseCheck(CameraProperties cameraMetadata) {
        this.cameraMetadata = cameraMetadata;
    }
}

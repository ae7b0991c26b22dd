// Stand-in for camera2-pipe's CameraMetadata under the callers' name cameracore.CameraProperties. Only the type is used.
package cameracore;

public interface CameraProperties {
}

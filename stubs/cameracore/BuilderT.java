// Stand-in for a CameraX builder type under the callers' name cameracore.BuilderT. Only the type is used.
package cameracore;

public class BuilderT {
}

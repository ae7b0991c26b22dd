// Stand-in for a CameraX callback type under the callers' name cameracore.Hook. Only the type is used.
package cameracore;

public class Hook {
}

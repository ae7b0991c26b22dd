// Stand-in for camera2-pipe's obfuscated name (CameraX is not served): androidx.camera.camera2.pipe.CameraGraph.Config (z.j_2). Only the type is used.
package z;

public class j_2 {
}

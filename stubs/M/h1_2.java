// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.impl.UseCaseConfig (M.h1_2). Only the type is used.
package M;

public class h1_2 {
}

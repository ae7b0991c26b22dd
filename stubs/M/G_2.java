// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.impl.CameraInfoInternal (M.G_2), with the members the tree calls.
package M;

import java.util.Set;

public interface G_2 {
    /** The camera's supported dynamic ranges (G.J_2 values). */
    Set<Object> a();

    /** The camera's encoder-profiles provider. */
    k0_2 s();

    /** Whether the camera supports the video capabilities read from the codecs (source 2). */
    boolean Q();
}

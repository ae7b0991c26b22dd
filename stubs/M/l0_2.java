// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.impl.EncoderProfilesProxy (M.l0_2).
package M;

import java.util.List;

public interface l0_2 {
    /** The recommended file format. */
    int a();

    /** The audio profiles (M.h values). */
    List<Object> b();

    /** The video profiles (M.j_2 values). */
    List<Object> c();

    /** The default duration in seconds. */
    int d();
}

// Stand-in for CameraX's obfuscated name (CameraX is not served): EncoderProfilesProxy.VideoProfileProxy (M.j_2; a = resolution).
package M;

import android.util.Size;

public interface j_2 {
    /** The video resolution. */
    Size a();
}

// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.video.RecorderVideoCapabilities (d0.k_2): the profiles provider, the capability source and the supported dynamic ranges.
package d0;

import M.k0_2;

import java.util.Set;

public final class k_2 {
    public final k0_2 provider;
    public final int source;
    public final Set<Object> dynamicRanges;

    public k_2(k0_2 provider, int source, Set<Object> dynamicRanges) {
        this.provider = provider;
        this.source = source;
        this.dynamicRanges = dynamicRanges;
    }
}

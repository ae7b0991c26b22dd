// Stand-in for CameraX's obfuscated name (CameraX is not served): the outermost encoder-profiles provider of the video capabilities (n0.c_2). Its size matching is CameraX's; here it answers what the provider it wraps answers.
package n0;

import M.G_2;
import M.J0_2;
import M.k0_2;
import M.l0_2;

public final class c_2 implements k0_2 {
    public final k0_2 provider;
    public final G_2 cameraInfo;
    public final J0_2 quirks;

    public c_2(k0_2 provider, G_2 cameraInfo, J0_2 quirks) {
        this.provider = provider;
        this.cameraInfo = cameraInfo;
        this.quirks = quirks;
    }

    @Override
    public l0_2 a(int quality) {
        return provider.a(quality);
    }
}

// Stand-in for CameraX's obfuscated name (CameraX is not served): the backup-HDR encoder-profiles provider (n0.b_2). Adding backup HDR profiles is CameraX's; here it answers what the provider it wraps answers.
package n0;

import M.G_2;
import M.J0_2;
import M.k0_2;
import M.l0_2;
import k0.H_2;

public final class b_2 implements k0_2 {
    public final k0_2 provider;
    public final J0_2 quirks;
    public final G_2 cameraInfo;
    public final H_2 video;

    public b_2(k0_2 provider, J0_2 quirks, G_2 cameraInfo, H_2 video) {
        this.provider = provider;
        this.quirks = quirks;
        this.cameraInfo = cameraInfo;
        this.video = video;
    }

    @Override
    public l0_2 a(int quality) {
        return provider.a(quality);
    }
}

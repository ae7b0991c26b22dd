// Stand-in for CameraX's obfuscated name (CameraX is not served): the validating encoder-profiles providers of androidx.camera.video.internal (f0.b_2, built over a provider with the device quirks or with the video encoder lookup). Their validation is CameraX's; here each answers what the provider it wraps answers.
package f0;

import M.J0_2;
import M.k0_2;
import M.l0_2;
import k0.H_2;

public final class b_2 implements k0_2 {
    public final k0_2 provider;
    public final Object with;

    public b_2(k0_2 provider, J0_2 quirks) {
        this.provider = provider;
        this.with = quirks;
    }

    public b_2(k0_2 provider, H_2 video) {
        this.provider = provider;
        this.with = video;
    }

    @Override
    public l0_2 a(int quality) {
        return provider.a(quality);
    }
}

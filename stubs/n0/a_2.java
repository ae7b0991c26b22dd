// Stand-in for CameraX's obfuscated name (CameraX is not served): the encoder-profiles provider that explores the given qualities from the codecs (n0.a_2). The exploring is CameraX's; here it finds no profiles.
package n0;

import M.G_2;
import M.k0_2;
import M.l0_2;
import k0.H_2;

import java.util.List;

public final class a_2 implements k0_2 {
    public final G_2 cameraInfo;
    public final List<?> qualities;
    public final H_2 video;

    public a_2(G_2 cameraInfo, List<?> qualities, H_2 video) {
        this.cameraInfo = cameraInfo;
        this.qualities = qualities;
        this.video = video;
    }

    @Override
    public l0_2 a(int quality) {
        return null;
    }
}

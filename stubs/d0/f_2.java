// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.video.Quality's ConstantQuality (d0.f_2; e = SD, f = HD, g = FHD, h = UHD, m = all from the highest; a(source) = the CamcorderProfile quality for the source).
package d0;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class f_2 {
    public static final f_2 e = new f_2("SD", 4, 2002);
    public static final f_2 f = new f_2("HD", 5, 2003);
    public static final f_2 g = new f_2("FHD", 6, 2004);
    public static final f_2 h = new f_2("UHD", 8, 2005);
    public static final List<f_2> m = Collections.unmodifiableList(Arrays.asList(h, g, f, e));

    private final String name;
    private final int regularValue;
    private final int highSpeedValue;

    private f_2(String name, int regularValue, int highSpeedValue) {
        this.name = name;
        this.regularValue = regularValue;
        this.highSpeedValue = highSpeedValue;
    }

    /** The CamcorderProfile quality: source 2 the high-speed one, any other the regular one. */
    public int a(int source) {
        return source == 2 ? highSpeedValue : regularValue;
    }

    @Override
    public String toString() {
        return name;
    }
}

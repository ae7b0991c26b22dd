// Stand-in for CameraX's video Quality under the callers' name video.Format (DEFAULT, ALL, typicalSizes).
package video;

import android.util.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This stub defines only SD, HD, FHD and UHD, while CameraX's Quality also has HIGHEST and LOWEST.
 */
public class Format {
    public static final Format UHD = new Format(Arrays.asList(new Size(3840, 2160), new Size(4096, 2160)));
    public static final Format FHD = new Format(Arrays.asList(new Size(1920, 1080), new Size(1440, 1080)));
    public static final Format HD = new Format(Arrays.asList(new Size(1280, 720), new Size(960, 720)));
    public static final Format SD = new Format(Arrays.asList(new Size(720, 480), new Size(640, 480)));
    public static final Format DEFAULT = FHD;
    public static final List<Object> ALL = Collections.unmodifiableList(Arrays.asList(SD, HD, FHD, UHD));

    public final List<Size> typicalSizes;

    public Format(List<Size> typicalSizes) {
        this.typicalSizes = typicalSizes;
    }
}

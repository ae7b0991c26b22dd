// Stand-in for Media3's MP4 muxer track under the callers' name muxer.ConfigItem (id, format).
package muxer;

import options.CaptureOption;

public class ConfigItem {
    public final int id;
    public final CaptureOption format;

    public ConfigItem(int id, CaptureOption format) {
        this.id = id;
        this.format = format;
    }
}

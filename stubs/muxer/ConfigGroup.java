// Stand-in for Media3's MP4 muxer track list under the callers' name muxer.ConfigGroup (items).
package muxer;

import java.util.ArrayList;

public class ConfigGroup {
    public final ArrayList<Object> items = new ArrayList<>();
}

// Stand-in for Media3's MP4 muxer metadata collector under the callers' name muxer.ConfigBuilder: tracks (group), the next track id, the entries added and the metadata tags.
package muxer;

import java.util.ArrayList;
import java.util.List;

import metadata.CustomTag;

public class ConfigBuilder {
    public final ConfigGroup group = new ConfigGroup();
    public int nextId;
    public final List<Object> entries = new ArrayList<>();
    public final List<CustomTag> tags = new ArrayList<>();

    public void add(CustomTag tag) {
        tags.add(tag);
    }
}

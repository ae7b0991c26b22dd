/*
 * An installed model as ModelStoreFiles.readModel accepts it from <kind>/<id16>/meta.json: kind,
 * full id, short id, version and channel (empty when meta has none), its files, its folder, and
 * the time it was last verified or installed, in seconds.
 */
package app.peers;

import java.io.File;
import java.util.List;

public final class ModelRecord {
    public final String kind;
    /** 64 lowercase hex digits, starting with id16. */
    public final String id;
    public final String id16;
    public final String version;
    public final String channel;
    /** Never empty; every name resolves inside dir. */
    public final List<ModelFile> files;
    public final File dir;
    public final long lastMod;

    public ModelRecord(String kind, String id, String id16, String version, String channel,
                       List<ModelFile> files, File dir, long lastMod) {
        this.kind = kind;
        this.id = id;
        this.id16 = id16;
        this.version = version;
        this.channel = channel;
        this.files = files;
        this.dir = dir;
        this.lastMod = lastMod;
    }

    @Override
    public String toString() {
        return "ModelRecord(kind=" + kind + ", id=" + id + ", version=" + version + ", channel=" + channel
                + ", files=" + files + ", dir=" + dir + ", lastMod=" + lastMod + ')';
    }
}

// Stand-in for camera2-pipe's stream-use-case log tag holder under the callers' name streams.Tags (tag).
package streams;

import camerainfo.Tag;

public final class Tags {
    public static final Tag tag = new Tag("StreamUseCaseUtil");

    private Tags() {
    }
}

// Stand-in for CameraX's TagBundle under the callers' name capture.CaptureTags (EMPTY = the empty bundle).
package capture;

import java.util.Collections;
import java.util.Map;

public final class CaptureTags {
    public static final CaptureTags EMPTY = new CaptureTags(Collections.emptyMap());

    public final Map<String, Object> tags;

    public CaptureTags(Map<String, Object> tags) {
        this.tags = tags;
    }
}

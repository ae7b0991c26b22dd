// Stand-in for CameraX's video-capabilities result under the callers' name video.ProfileResult (supported dynamic ranges; format -> size). The empty result has neither.
package video;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ProfileResult {
    public final Set<Object> dynamicRanges;
    public final Map<Object, Object> sizes;

    public ProfileResult() {
        this(Collections.emptySet(), Collections.emptyMap());
    }

    public ProfileResult(Set dynamicRanges, Map sizes) {
        this.dynamicRanges = dynamicRanges;
        this.sizes = sizes;
    }
}

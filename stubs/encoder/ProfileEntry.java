// Stand-in for CameraX's per-range encoder profile entry under the callers' name encoder.ProfileEntry (byMime: source -> mime -> set of profiles).
package encoder;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProfileEntry {
    public final Map<Object, Map<String, java.util.Set<Object>>> byMime = new LinkedHashMap<>();
}

// Stand-in for CameraX's encoder profiles table under the callers' name encoder.EncoderCapabilities (tag; profilesByRange: DynamicRange -> ProfileEntry, lazily; empty here).
package encoder;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class EncoderCapabilities {
    public static final String tag = "EncoderProfilesProvider";
    public static final Lazy<Map<Object, ProfileEntry>> profilesByRange = LazyKt.lazy(LinkedHashMap::new);

    private EncoderCapabilities() {
    }
}

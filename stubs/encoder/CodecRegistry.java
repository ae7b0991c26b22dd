// Stand-in for CameraX's video codec registry under the callers' name encoder.CodecRegistry (entries).
package encoder;

import java.util.LinkedHashMap;

public final class CodecRegistry {
    public static final LinkedHashMap<Object, Object> entries = new LinkedHashMap<>();

    private CodecRegistry() {
    }
}

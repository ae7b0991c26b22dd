// Stand-in for CameraX's obfuscated name (CameraX is not served): androidx.camera.core.impl.Quirks (M.J0_2), a set of device quirks. Only the type is used.
package M;

import java.util.Collections;
import java.util.List;

public final class J0_2 {
    public final List<Object> quirks;

    public J0_2(List<Object> quirks) {
        this.quirks = Collections.unmodifiableList(quirks);
    }
}

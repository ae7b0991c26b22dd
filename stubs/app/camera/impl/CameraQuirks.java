// Stand-in for CameraX's device quirks (CameraX is not served) under the callers' name (app.camera.impl.CameraQuirks): the quirk objects that apply, looked up by class.
package app.camera.impl;

import java.util.List;

public final class CameraQuirks {
    public final List<Object> quirks;

    public CameraQuirks(List<Object> quirks) {
        this.quirks = quirks;
    }

    /** The quirk of the given class, or null when it does not apply. */
    public Object get(Class<?> type) {
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}

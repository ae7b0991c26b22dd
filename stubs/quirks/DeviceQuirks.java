// Stand-in for CameraX's DeviceQuirks under the callers' name quirks.DeviceQuirks; QUIRKS is the app.camera.impl.CameraQuirks list (none apply here).
package quirks;

import java.util.Collections;

import app.camera.impl.CameraQuirks;

public final class DeviceQuirks {
    public static final CameraQuirks QUIRKS = new CameraQuirks(Collections.emptyList());

    private DeviceQuirks() {
    }
}

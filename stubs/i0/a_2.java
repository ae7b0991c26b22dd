// Stand-in for CameraX's obfuscated name (CameraX is not served): the video DeviceQuirks holder (i0.a_2; a = all quirks of the device). This host has none.
package i0;

import M.J0_2;

import java.util.Collections;

public final class a_2 {
    public static final J0_2 a = new J0_2(Collections.emptyList());

    private a_2() {
    }
}

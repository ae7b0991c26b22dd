// Stand-in for CameraX's JPEG-bytes processor state (CameraX is not served) (the tree names it app.camera.util.JpegQuirkHolder): the IncorrectJpegMetadataQuirk of the device, or null.
package app.camera.util;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import app.camera.impl.CameraQuirks;

public final class JpegQuirkHolder {
    public final Object quirk;

    public JpegQuirkHolder(CameraQuirks quirks) {
        this.quirk = quirks.get(IncorrectJpegMetadataQuirk.class);
    }
}

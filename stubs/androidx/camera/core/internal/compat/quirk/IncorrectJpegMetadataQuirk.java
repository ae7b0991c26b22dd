// Stand-in for CameraX (not served): androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk, the quirk of devices whose JPEGs carry bad data before the start-of-image marker. Only the type is used.
package androidx.camera.core.internal.compat.quirk;

public class IncorrectJpegMetadataQuirk {
}

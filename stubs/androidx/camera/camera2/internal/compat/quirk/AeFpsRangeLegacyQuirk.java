// Stand-in for CameraX's androidx.camera.camera2.internal.compat.quirk.AeFpsRangeLegacyQuirk (CameraX is not served). Only the type is used.
package androidx.camera.camera2.internal.compat.quirk;

public class AeFpsRangeLegacyQuirk {
}

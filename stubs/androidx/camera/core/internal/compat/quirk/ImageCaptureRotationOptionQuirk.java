// Stand-in for CameraX's androidx.camera.core.internal.compat.quirk.ImageCaptureRotationOptionQuirk (CameraX is not served). Only the type is used.
package androidx.camera.core.internal.compat.quirk;

public class ImageCaptureRotationOptionQuirk {
}

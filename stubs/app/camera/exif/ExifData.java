// Stand-in for CameraX's Exif (androidx.camera.core.impl.utils.Exif) (CameraX is not served) under the callers' name (app.camera.exif.ExifData): the EXIF data of a JPEG.
package app.camera.exif;

import exif.ExifReader;

public final class ExifData {
    public final ExifReader exif;

    public ExifData(ExifReader exif) {
        this.exif = exif;
    }
}

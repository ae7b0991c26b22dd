// Stand-in for CameraX's Exif (androidx.camera.core.impl.utils.Exif) under the callers' name imaging.ExifInfo: EXIF read through an exif.ExifReader; getRotation from the orientation tag.
package imaging;

import exif.ExifReader;

import loader.TagTable;

public final class ExifInfo {
    /** The EXIF tags Exif knows (kept as a table; nothing reads it). */
    public static final TagTable TAGS = new TagTable();

    public final ExifReader exif;

    public ExifInfo(ExifReader exif) {
        this.exif = exif;
    }

    /** Rotation in degrees from the EXIF orientation (1 = 0, 6 = 90, 3 = 180, 8 = 270; others 0). */
    public int getRotation() {
        switch (exif.getIntAttribute(1, "Orientation")) {
            case 3:
            case 4:
                return 180;
            case 5:
            case 6:
                return 90;
            case 7:
            case 8:
                return 270;
            default:
                return 0;
        }
    }
}

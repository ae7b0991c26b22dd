// Stand-in for androidx.exifinterface's ExifInterface under the callers' renamed name (exif.ExifReader).
package exif;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** ExifInterface itself, with the attribute getter under the name and argument order the callers use. */
public class ExifReader extends ExifInterface {
    public ExifReader(InputStream inputStream) throws IOException {
        super(inputStream);
    }

    /** getAttributeInt(tag, defaultValue); the call sites pass (defaultValue, tag). */
    public int getIntAttribute(int defaultValue, String tag) {
        return getAttributeInt(tag, defaultValue);
    }
}

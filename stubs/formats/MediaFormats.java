// Stand-in for Media3's MediaFormatUtil under the callers' name formats.MediaFormats (getFloat with a default; toCaptureOption = createFormatFromMediaFormat).
package formats;

import android.media.MediaFormat;

import options.CaptureOption;

public final class MediaFormats {
    private MediaFormats() {
    }

    public static float getFloat(MediaFormat format, String key, float defaultValue) {
        return format.containsKey(key) ? format.getFloat(key) : defaultValue;
    }

    public static CaptureOption toCaptureOption(MediaFormat format) {
        return new CaptureOption();
    }
}

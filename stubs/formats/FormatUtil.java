// Stand-in for Media3's muxer utility holder under the callers' name formats.FormatUtil (TAG).
package formats;

public final class FormatUtil {
    public static final String TAG = "Mp4Muxer";

    private FormatUtil() {
    }
}

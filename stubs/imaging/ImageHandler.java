// Stand-in for CameraX's Config.OptionMatcher-style callback under the callers' name imaging.ImageHandler (accepts an option; tag and reset hooks), as ImageInfoProcessor implements it.
package imaging;

import capture.CaptureOption;

public interface ImageHandler {
    boolean accepts(CaptureOption option);

    void setTag(String tag);

    void reset();
}

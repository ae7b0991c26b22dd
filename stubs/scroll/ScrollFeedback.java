// Stand-in for androidx.core's ScrollFeedbackProvider under the callers' name scroll.ScrollFeedback.
package scroll;

public interface ScrollFeedback {
    void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart);

    void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels);
}

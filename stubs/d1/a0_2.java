// Stand-in for media3's obfuscated name (ExoPlayer's media-source event dispatch; not needed by the app's
// own jobs): the holder whose b.h receives a load event (y).
package d1;

public class a0_2 {
    public Dispatcher b;

    public static class Dispatcher {
        public Listener h;
    }

    public interface Listener {
        void y(Integer windowIndex, t1.H_2 mediaPeriodId, t1.z_2 loadEvent, q1.g_2 mediaLoadData, int generation);
    }
}

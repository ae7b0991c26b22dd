/*
 * Runs one deferred action on an ArPlatformView when b() is invoked, and always returns Q5.n_2.a.
 */
package app.ar;

/**
 * Deferred action on the owning view: modes 0 to 2 release it, any other
 * mode logs that the camera preview started and resets the frame counter.
 */
public final class CameraStartAction implements e6.a_2 {
    public final int mode;

    public final ArPlatformView owner;

    public CameraStartAction(ArPlatformView arPlatformView, int i) {
        mode = i;
        owner = arPlatformView;
    }

    @Override
    public final Object b() {
        switch (mode) {
            // Modes 0, 1 and 2 behave the same. Only values outside 0 to 2 log the message and
            // reset frameCount.
            case 0:
                owner.release();
                break;
            case 1:
                owner.release();
                break;
            case 2:
                owner.release();
                break;
            default:
                ArPlatformView.logInfo("cam preview started");
                owner.actionCount = 0;
                break;
        }
        return Q5.n_2.a;
    }
}

// Stand-in for camera_android_camerax's pigeon message handlers of the CameraControl API (Flutter plug-in code, not served).
package proxy;

/** The handler of the CameraControl channel with the given index. */
public final class CameraControlHandler extends PigeonHandler {
    private static final String[] METHODS = {"enableTorch", "setZoomRatio", "startFocusAndMetering", "cancelFocusAndMetering", "setExposureCompensationIndex"};

    public CameraControlHandler(ProxyRegistrar api, int index) {
        super(api, index);
    }

    @Override
    protected String[] methods() {
        return METHODS;
    }
}

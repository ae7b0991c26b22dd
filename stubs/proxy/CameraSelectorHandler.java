// Stand-in for camera_android_camerax's pigeon message handlers of the CameraSelector API (Flutter plug-in code, not served).
package proxy;

/** The handler of the CameraSelector channel with the given index. */
public final class CameraSelectorHandler extends PigeonHandler {
    private static final String[] METHODS = {"pigeon_defaultConstructor", "defaultBackCamera", "defaultFrontCamera", "filter"};

    public CameraSelectorHandler(ProxyRegistrar api, int index) {
        super(api, index);
    }

    @Override
    protected String[] methods() {
        return METHODS;
    }
}

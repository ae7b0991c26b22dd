// Stand-in for camera_android_camerax's pigeon message handlers of the DeviceOrientationManager API (Flutter plug-in code, not served).
package proxy;

/** The handler of the DeviceOrientationManager channel with the given index. */
public final class DeviceOrientationHandler extends PigeonHandler {
    private static final String[] METHODS = {"pigeon_defaultConstructor", "startListeningForDeviceOrientationChange", "stopListeningForDeviceOrientationChange", "getDefaultDisplayRotation", "getUiOrientation"};

    public DeviceOrientationHandler(ProxyRegistrar api, int index) {
        super(api, index);
    }

    @Override
    protected String[] methods() {
        return METHODS;
    }
}

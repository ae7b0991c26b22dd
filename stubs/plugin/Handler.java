// Stand-in for camera_android_camerax's pigeon message handlers of the FocusMeteringActionBuilder API (Flutter plug-in code, not served).
package plugin;

import proxy.PigeonHandler;

/** The handler of the FocusMeteringActionBuilder channel with the given index. */
public final class Handler extends PigeonHandler {
    private static final String[] METHODS = {"pigeon_defaultConstructor", "withMode", "addPoint",
            "addPointWithMode", "disableAutoCancel", "build"};

    public Handler(Api api, int index) {
        super(api, index);
    }

    @Override
    protected String[] methods() {
        return METHODS;
    }
}

// Stand-in for camera_android_camerax's pigeon host APIs (PigeonApiCameraControl, PigeonApiCameraSelector, PigeonApiDeviceOrientationManager; Flutter plug-in code, not served), which the tree passes as one type.
package proxy;

import java.util.List;

/**
 * A camera host API: its registrar (codecSource) and the calls that arrive on its channels. An
 * implementation answers call(method, args) with the method's result, or throws; the tree has no
 * implementation.
 */
public abstract class ProxyRegistrar {
    public final ApiRegistrar codecSource;

    protected ProxyRegistrar(ApiRegistrar codecSource) {
        this.codecSource = codecSource;
    }

    /**
     * Runs method (the last part of the channel name, e.g. "enableTorch") with the message's
     * arguments: the instance or new instance id first, then the method's own arguments.
     */
    public abstract Object call(String method, List<Object> args);
}

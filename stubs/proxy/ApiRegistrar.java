// Stand-in for camera_android_camerax's pigeon registrar (CameraXLibraryPigeonProxyApiRegistrar; Flutter plug-in code, not served).
package proxy;

import io.flutter.plugin.common.MessageCodec;
import unnamed.SimpleCodec;

/**
 * What the camera pigeon APIs share: the codec of their channels, made on first use. The setUp
 * classes read it as codecSource.getCodec() or as codec.create().
 */
public class ApiRegistrar {
    private MessageCodec<Object> codec;

    public synchronized MessageCodec<Object> getCodec() {
        if (codec == null) {
            codec = new SimpleCodec(1);
        }
        return codec;
    }

    /** The same codec as getCodec. */
    public MessageCodec<Object> create() {
        return getCodec();
    }
}

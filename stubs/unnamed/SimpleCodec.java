// Stand-in for camera_android_camerax's pigeon codec (CameraXLibraryPigeonCodec; Flutter plug-in code, not served) under the callers' name (unnamed.SimpleCodec).
package unnamed;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * The message codec of the camera pigeon channels: Flutter's standard codec. The pigeon type bytes
 * (instance references, enums) have no writer or reader in the tree, so none is added.
 */
public class SimpleCodec extends StandardMessageCodec {
    /** The kind of the merged class the callers build (always 1 in the tree); it picks nothing. */
    public final int kind;

    public SimpleCodec(int kind) {
        this.kind = kind;
    }
}

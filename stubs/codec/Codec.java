// Stand-in for camera_android_camerax's pigeon codec under a second name (codec.Codec = unnamed.SimpleCodec).
package codec;

import unnamed.SimpleCodec;

/** SimpleCodec itself, under the name FocusMeteringActionBuilderApi builds it by. */
public class Codec extends SimpleCodec {
    public Codec(int kind) {
        super(kind);
    }
}

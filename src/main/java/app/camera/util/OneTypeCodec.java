/*
 * An encoder whose encode always throws; loading the class registers one Arc property,
 * ReadyCallback index 1.
 */
package app.camera.util;

import app.camera.StringFormatter;
import encoding.MessageEncoder;

public final class OneTypeCodec implements MessageEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        // The exception is built from the first argument, and the second is unused.
        throw StringFormatter.unsupported(obj);
    }

    public static final OneTypeCodec instance = new OneTypeCodec();

    static {
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(1, Policy.DEFAULT)));
    }
}

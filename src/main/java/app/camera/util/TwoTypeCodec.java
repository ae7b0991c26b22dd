/*
 * An encoder whose encode always throws. Its static block registers Arc properties with
 * ReadyCallback indices 1 and 2.
 */
package app.camera.util;

import app.camera.StringFormatter;
import encoding.MessageEncoder;

public final class TwoTypeCodec implements MessageEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        // The exception is built from the first argument, and the second is unused.
        throw StringFormatter.unsupported(obj);
    }

    /**
     * This is created before the static block runs, because static initializers run in textual
     * order.
     */
    public static final TwoTypeCodec instance = new TwoTypeCodec();

    static {
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(1, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(2, Policy.DEFAULT)));
    }
}

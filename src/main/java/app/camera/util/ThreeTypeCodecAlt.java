/*
 * An encoder whose encode always throws. Its static block registers Arc properties with
 * ReadyCallback indices 1 to 3 under Policy.DEFAULT.
 */
package app.camera.util;

import app.camera.StringFormatter;
import encoding.MessageEncoder;

public final class ThreeTypeCodecAlt implements MessageEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        // The exception is built from the first argument, and the second is ignored.
        throw StringFormatter.unsupported(obj);
    }

    /**
     * This is created before the registrations below, since static initializers run in textual
     * order.
     */
    public static final ThreeTypeCodecAlt instance = new ThreeTypeCodecAlt();

    static {
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(1, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(2, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(3, Policy.DEFAULT)));
    }
}

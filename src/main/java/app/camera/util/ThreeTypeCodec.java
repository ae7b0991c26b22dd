/*
 * An encoder whose encode always throws. Its static block registers Arc properties with
 * ReadyCallback indices 1 to 3 under Policy.DEFAULT.
 */
package app.camera.util;

import app.camera.StringFormatter;
import encoding.MessageEncoder;

public final class ThreeTypeCodec implements MessageEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        // Nothing is ever written: the exception is built from the first argument, and the second
        // is ignored.
        throw StringFormatter.unsupported(obj);
    }

    /**
     * Static initializers run in textual order, so this instance exists before the registrations
     * below run.
     */
    public static final ThreeTypeCodec instance = new ThreeTypeCodec();

    static {
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(1, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(2, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(3, Policy.DEFAULT)));
    }
}

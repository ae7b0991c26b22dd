/*
 * An encoder whose encode always throws. Its static block registers four Arc properties, with
 * ReadyCallback indices 1 to 4 under Policy.DEFAULT.
 */
package app.camera.util;

import app.camera.StringFormatter;
import encoding.MessageEncoder;

public final class FourTypeCodec implements MessageEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        // No value is encoded: the exception comes from the first argument, and the second is
        // unused.
        throw StringFormatter.unsupported(obj);
    }

    /**
     * This is built before the four registrations run, because static initializers execute in
     * textual order.
     */
    public static final FourTypeCodec instance = new FourTypeCodec();

    static {
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(1, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(2, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(3, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(4, Policy.DEFAULT)));
    }
}

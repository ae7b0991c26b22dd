/*
 * An encoder whose encode always throws. Its static block registers five Arc properties, with
 * ReadyCallback indices 1 to 5 under Policy.DEFAULT, once when the class is initialized.
 */
package app.camera.util;

import app.camera.StringFormatter;
import encoding.MessageEncoder;

public final class FiveTypeCodec implements MessageEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        // Nothing is encoded: the exception is built from the first argument, and the second
        // argument is unused.
        throw StringFormatter.unsupported(obj);
    }

    /**
     * Static initializers run in textual order, so this instance exists before the five
     * registrations execute.
     */
    public static final FiveTypeCodec instance = new FiveTypeCodec();

    static {
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(1, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(2, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(3, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(4, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(5, Policy.DEFAULT)));
    }
}

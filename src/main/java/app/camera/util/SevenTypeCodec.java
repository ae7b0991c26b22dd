/*
 * An encoder whose encode always throws. Its static block registers seven Arc properties, with
 * ReadyCallback indices 1 to 7 under Policy.DEFAULT, once when the class is first initialized.
 */
package app.camera.util;

import app.camera.StringFormatter;
import encoding.MessageEncoder;

public final class SevenTypeCodec implements MessageEncoder {
    @Override
    public final void encode(Object obj, Object obj2) {
        // No value is ever encoded: the exception comes from the first argument, and the second
        // argument is ignored.
        throw StringFormatter.unsupported(obj);
    }

    /**
     * Static initializers run in textual order, so this instance is built before the seven
     * registrations.
     */
    public static final SevenTypeCodec instance = new SevenTypeCodec();

    static {
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(1, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(2, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(3, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(4, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(5, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(6, Policy.DEFAULT)));
        StringFormatter.build(StringFormatter.property(Arc.class, new ReadyCallback(7, Policy.DEFAULT)));
    }
}

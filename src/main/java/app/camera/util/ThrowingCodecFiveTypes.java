/*
 * Serializer stub that registers five StringFormatter entries for Arc when the class initializes
 * and rejects every encode call by throwing.
 */
package app.camera.util;

import app.camera.StringFormatter;
import e4.d_2;

public final class ThrowingCodecFiveTypes implements d_2 {
    /**
     * Field initializers and static blocks run in textual order, so this instance is constructed
     * before the five registrations happen.
     */
    public static final ThrowingCodecFiveTypes INSTANCE = new ThrowingCodecFiveTypes();

    static {
        // The five registrations differ only in the ReadyCallback index, 1 through 5, all with
        // Encoding.DEFAULT. Each create result goes straight to register and is not kept here.
        Class<Arc> type = Arc.class;
        int i = 1;
        Encoding encoding = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type, new ReadyCallback(i, encoding)));
        Class<Arc> type2 = Arc.class;
        int i2 = 2;
        Encoding encoding2 = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type2, new ReadyCallback(i2, encoding2)));
        Class<Arc> type3 = Arc.class;
        int i3 = 3;
        Encoding encoding3 = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type3, new ReadyCallback(i3, encoding3)));
        Class<Arc> type4 = Arc.class;
        int i4 = 4;
        Encoding encoding4 = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type4, new ReadyCallback(i4, encoding4)));
        Class<Arc> type5 = Arc.class;
        int i5 = 5;
        Encoding encoding5 = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type5, new ReadyCallback(i5, encoding5)));
    }

    @Override
    public final void encode(Object value, Object serializerFuncsGeneric) {
        // Nothing is encoded. The exception built by unsupportedEncode for the value is always
        // thrown.
        throw StringFormatter.unsupportedEncode(value);
    }
}

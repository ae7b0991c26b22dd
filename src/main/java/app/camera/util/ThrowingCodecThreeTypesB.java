/*
 * Serializer stub that registers three StringFormatter entries for Arc, from ReadyCallback indices
 * 1 to 3 with Encoding.DEFAULT, at class initialization. Its encode always throws.
 */
package app.camera.util;

import app.camera.StringFormatter;
import e4.d_2;

public final class ThrowingCodecThreeTypesB implements d_2 {
    /**
     * Built before the static block runs, because field initializers and static blocks execute in
     * textual order.
     */
    public static final ThrowingCodecThreeTypesB INSTANCE = new ThrowingCodecThreeTypesB();

    static {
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
    }

    @Override
    public final void encode(Object value, Object serializerFuncsGeneric) {
        throw StringFormatter.unsupportedEncode(value);
    }
}

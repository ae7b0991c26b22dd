/*
 * Serializer stub that registers two StringFormatter entries for Arc, from ReadyCallback indices 1
 * and 2 with Encoding.DEFAULT, once at class initialization. Its encode always throws.
 */
package app.camera.util;

import app.camera.StringFormatter;
import e4.d_2;

public final class ThrowingCodecTwoTypesA implements d_2 {
    public static final ThrowingCodecTwoTypesA INSTANCE = new ThrowingCodecTwoTypesA();

    static {
        Class<Arc> type = Arc.class;
        int i = 1;
        Encoding encoding = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type, new ReadyCallback(i, encoding)));
        Class<Arc> type2 = Arc.class;
        int i2 = 2;
        Encoding encoding2 = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type2, new ReadyCallback(i2, encoding2)));
    }

    @Override
    public final void encode(Object value, Object serializerFuncsGeneric) {
        // Nothing is written. Every call throws the exception that unsupportedEncode returns.
        throw StringFormatter.unsupportedEncode(value);
    }
}

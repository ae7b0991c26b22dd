/*
 * Serializer stub that registers one StringFormatter entry for Arc, from ReadyCallback index 1
 * with Encoding.DEFAULT, at class initialization. Its encode always throws.
 */
package app.camera.util;

import app.camera.StringFormatter;
import e4.d_2;

public final class ThrowingCodecOneType implements d_2 {
    public static final ThrowingCodecOneType INSTANCE = new ThrowingCodecOneType();

    static {
        Class<Arc> type = Arc.class;
        int i = 1;
        Encoding encoding = Encoding.DEFAULT;
        StringFormatter.register(StringFormatter.create(type, new ReadyCallback(i, encoding)));
    }

    @Override
    public final void encode(Object value, Object serializerFuncsGeneric) {
        throw StringFormatter.unsupportedEncode(value);
    }
}

// Stand-in for firebase-encoders-proto's Protobuf.IntEncoding under the callers' renamed name (Encoding).
package app.camera.util;

import com.google.firebase.encoders.proto.Protobuf;

/** The int encodings of a protobuf field, each naming the library's own constant. */
public enum Encoding {
    DEFAULT(Protobuf.IntEncoding.DEFAULT),
    SIGNED(Protobuf.IntEncoding.SIGNED),
    FIXED(Protobuf.IntEncoding.FIXED);

    public final Protobuf.IntEncoding intEncoding;

    Encoding(Protobuf.IntEncoding intEncoding) {
        this.intEncoding = intEncoding;
    }
}

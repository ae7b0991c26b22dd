// Stand-in for firebase-encoders-proto's Protobuf.IntEncoding under a second renamed name (Policy = Encoding).
package app.camera.util;

/** The same constants as Encoding, which is where they are declared. */
public final class Policy {
    public static final Encoding DEFAULT = Encoding.DEFAULT;
    public static final Encoding SIGNED = Encoding.SIGNED;
    public static final Encoding FIXED = Encoding.FIXED;

    private Policy() {
    }
}

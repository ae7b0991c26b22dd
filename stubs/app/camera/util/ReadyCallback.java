// Stand-in for firebase-encoders-proto's AtProtobuf (the @Protobuf value it builds) under the callers' renamed name (ReadyCallback).
package app.camera.util;

import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.lang.annotation.Annotation;

/**
 * new ReadyCallback(tag, encoding) is AtProtobuf.builder().tag(tag).intEncoding(encoding).build():
 * the @Protobuf value of one field. Each member hands on to the library's value, so equality and
 * the string form are the library's.
 */
public final class ReadyCallback implements Arc {
    private final Protobuf protobuf;

    public ReadyCallback(int tag, Encoding encoding) {
        this.protobuf = AtProtobuf.builder().tag(tag).intEncoding(encoding.intEncoding).build();
    }

    @Override
    public int tag() {
        return protobuf.tag();
    }

    @Override
    public Protobuf.IntEncoding intEncoding() {
        return protobuf.intEncoding();
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return Protobuf.class;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Protobuf && protobuf.equals(other);
    }

    @Override
    public int hashCode() {
        return protobuf.hashCode();
    }

    @Override
    public String toString() {
        return protobuf.toString();
    }
}

/*
 * Small helpers that several classes share.
 */
package app.camera;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;

import java.lang.annotation.Annotation;

public final class StringFormatter {
    /** One step of a data-class hashCode: the running hash plus the field's hash, times the multiplier. */
    public static int c(int hash, int multiplier, String field) {
        return (hash + field.hashCode()) * multiplier;
    }

    /**
     * FieldDescriptor.builder(name).withProperty(value) for an encoder's field: value is the
     * field's annotation (a @Protobuf tag and encoding), stored under its annotation type, which
     * type names. The field's name is not kept, so the tag names the field: "tag1", "tag2" …
     */
    public static FieldDescriptor.Builder property(Class<? extends Annotation> type, Annotation value) {
        String name = value instanceof com.google.firebase.encoders.proto.Protobuf
                ? "tag" + ((com.google.firebase.encoders.proto.Protobuf) value).tag()
                : type.getSimpleName();
        return FieldDescriptor.builder(name).withProperty(type.cast(value));
    }

    /** The same as property: the builder of one field's descriptor. */
    public static FieldDescriptor.Builder create(Class<? extends Annotation> type, Annotation value) {
        return property(type, value);
    }

    /** The field descriptor that the builder describes (FieldDescriptor.Builder.build). */
    public static FieldDescriptor build(FieldDescriptor.Builder builder) {
        return builder.build();
    }

    /** The same as build. */
    public static FieldDescriptor register(FieldDescriptor.Builder builder) {
        return build(builder);
    }

    /**
     * The exception of an encoder that cannot encode value: firebase-encoders'
     * EncodingException, naming the value's type.
     */
    public static RuntimeException unsupported(Object value) {
        return new EncodingException("Couldn't find encoder for type "
                + (value == null ? "null" : value.getClass().getCanonicalName()));
    }

    /** The same as unsupported. */
    public static RuntimeException unsupportedEncode(Object value) {
        return unsupported(value);
    }
}

// Stand-in for firebase-encoders-proto's @Protobuf annotation under the callers' renamed name (Arc).
package app.camera.util;

import com.google.firebase.encoders.proto.Protobuf;

/**
 * Protobuf itself: the type under which a field's protobuf tag and int encoding are kept. Its
 * instances are ReadyCallback values, whose annotationType() is Protobuf.
 */
public interface Arc extends Protobuf {
}

// Stand-in for firebase-encoders' ObjectEncoder under the callers' renamed name (encoding.MessageEncoder).
package encoding;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * Firebase's ObjectEncoder itself: the raw supertype makes its encode(value, context) the
 * encode(Object, Object) that the implementing classes declare.
 */
@SuppressWarnings("rawtypes")
public interface MessageEncoder extends ObjectEncoder {
}

// Stand-in for firebase-encoders' obfuscated name: com.google.firebase.encoders.ObjectEncoder (e4.d_2).
package e4;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * Firebase's ObjectEncoder itself: the raw supertype makes its encode(value, context) the
 * encode(Object, Object) that the implementing classes declare.
 */
@SuppressWarnings("rawtypes")
public interface d_2 extends ObjectEncoder {
}

// Stand-in for kotlin-stdlib's obfuscated name: kotlin.coroutines.Continuation (no members of its own: getContext and resumeWith are the real ones).
package U5;

/**
 * A sub-interface, so a U5.c_2 can be passed wherever the library takes a Continuation. The
 * library's own continuations are not U5.c_2: W5.g_2.create wraps them before handing them to
 * the project, and a direct cast of one to U5.c_2 fails.
 */
public interface c_2 extends kotlin.coroutines.Continuation<Object> {
}

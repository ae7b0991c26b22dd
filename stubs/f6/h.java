// Stand-in for kotlin-stdlib's obfuscated name: kotlin.jvm.internal.FunctionReferenceImpl (b = bound receiver).
package f6;

import kotlin.jvm.internal.FunctionReferenceImpl;

public class h extends FunctionReferenceImpl {
    /** The bound receiver (CallableReference.receiver), read by subclasses as this.b. */
    public final Object b;

    /**
     * The first six arguments are FunctionReferenceImpl's (arity, receiver, owner, name,
     * signature, flags). The seventh is an extra int that R8's merged form carries; nothing in
     * the project reads it back, so it is not kept.
     */
    public h(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.b = receiver;
    }
}

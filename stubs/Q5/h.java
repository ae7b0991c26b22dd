// Stand-in for kotlin-stdlib's obfuscated name: kotlin.Result.Failure (a = exception).
package Q5;

/**
 * kotlin.Result.Failure is final, so a value made by kotlin.ResultKt.createFailure can never be an
 * instance of this class. The project's obfuscated callers test "instanceof Q5.h" on what
 * L3.x5_2.a (createFailure) returns, so L3.x5_2.a makes instances of this class; L3.x5_2.b and
 * Q5.i_2.a accept both this class and the real kotlin.Result.Failure.
 */
public final class h implements java.io.Serializable {
    public final Throwable a;

    public h(Throwable exception) {
        this.a = exception;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof h && kotlin.jvm.internal.Intrinsics.areEqual(a, ((h) other).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }

    /** Same text as kotlin.Result.Failure: "Failure(exception)". */
    @Override
    public String toString() {
        return "Failure(" + a + ")";
    }
}

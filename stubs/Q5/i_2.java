// Stand-in for kotlin-stdlib's obfuscated name: kotlin.Result, boxed (a = value; static a(value) = exceptionOrNull).
package Q5;

/** kotlin.Result is final, so the boxed result the callers cast to is this class. */
public final class i_2 implements java.io.Serializable {
    /** The unboxed value: a result value, a kotlin.Result.Failure or a Q5.h. */
    public final Object a;

    public i_2(Object value) {
        this.a = value;
    }

    /**
     * Result.exceptionOrNull-impl(value): the failure's exception, else null. Kotlin's static is
     * named "exceptionOrNull-impl", which Java source cannot call, so its one-line body is here; it
     * also reads the exception of a Q5.h made by L3.x5_2.a.
     */
    public static Throwable a(Object value) {
        if (value instanceof kotlin.Result.Failure) {
            return ((kotlin.Result.Failure) value).exception;
        }
        if (value instanceof h) {
            return ((h) value).a;
        }
        return null;
    }
}

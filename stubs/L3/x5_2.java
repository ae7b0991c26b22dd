// Stand-in for kotlin-stdlib's obfuscated name: kotlin.ResultKt (a = createFailure, b = throwOnFailure).
package L3;

import kotlin.ResultKt;

public final class x5_2 {
    private x5_2() {
    }

    /**
     * createFailure(exception). The callers test the result with "instanceof Q5.h", and the real
     * kotlin.Result.Failure is final, so the failure is made as a Q5.h (same content: the
     * exception).
     */
    public static Object a(Throwable exception) {
        return new Q5.h(exception);
    }

    /**
     * throwOnFailure(result): throws the exception held by a Q5.h or by a real
     * kotlin.Result.Failure; any other value returns normally.
     */
    public static void b(Object result) {
        if (result instanceof Q5.h) {
            result = ResultKt.createFailure(((Q5.h) result).a);
        }
        ResultKt.throwOnFailure(result);
    }
}

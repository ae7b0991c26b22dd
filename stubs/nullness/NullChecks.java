// Stand-in for kotlin-stdlib's renamed name: kotlin.jvm.internal.Intrinsics (checkParameter =
// checkNotNullParameter, checkValue = checkNotNullExpressionValue; callers pass (name, value): swapped).
package nullness;

import kotlin.jvm.internal.Intrinsics;

public final class NullChecks {
    private NullChecks() {
    }

    /** checkNotNullParameter(value, paramName); the call sites pass (paramName, value). */
    public static void checkParameter(String paramName, Object value) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** checkNotNullExpressionValue(value, expression); the call sites pass (expression, value). */
    public static void checkValue(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}

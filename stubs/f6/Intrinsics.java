// Stand-in for kotlin-stdlib's name with obfuscated members: kotlin.jvm.internal.Intrinsics as
// f6.i_2 has it (a = areEqual, d = checkNotNullExpressionValue, e = checkNotNullParameter; swapped).
package f6;

public final class Intrinsics {
    private Intrinsics() {
    }

    /** areEqual(first, second). */
    public static boolean a(Object first, Object second) {
        return i_2.a(first, second);
    }

    /** checkNotNullExpressionValue(value, expression); the call sites pass (expression, value). */
    public static void d(String expression, Object value) {
        i_2.d(expression, value);
    }

    /** checkNotNullParameter(value, paramName); the call sites pass (paramName, value). */
    public static void e(String paramName, Object value) {
        i_2.e(paramName, value);
    }

    /** areEqual(first, second) under its own name (PetSceneAction). */
    public static boolean areEqual(Object first, Object second) {
        return i_2.a(first, second);
    }

    /** checkNotNullExpressionValue under its own name; the call sites pass (expression, value). */
    public static void checkNotNullExpressionValue(String expression, Object value) {
        i_2.d(expression, value);
    }

    /** checkNotNullParameter under its own name; the call sites pass (paramName, value). */
    public static void checkNotNullParameter(String paramName, Object value) {
        i_2.e(paramName, value);
    }

    /** checkNotNull(value). */
    public static void checkNotNull(Object value) {
        i_2.b(value);
    }
}

// Stand-in for kotlin-stdlib's renamed name: kotlin.text.StringsKt__StringsJVMKt, a part class that Java
// can't name (startsWith; g = replace(text, old, new, ignoreCase = false)).
package n6;

public final class StringsKt__StringsJVMKt {
    private StringsKt__StringsJVMKt() {
    }

    /** startsWith(text, prefix, ignoreCase). */
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return kotlin.text.StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** replace(text, oldValue, newValue, ignoreCase = false): every occurrence. */
    public static String g(String text, String oldValue, String newValue) {
        return kotlin.text.StringsKt.replace(text, oldValue, newValue, false);
    }
}

// Stand-in for kotlin-stdlib's name with obfuscated members: kotlin.text.StringsKt (E = take, swapped;
// u = padStart with '0', swapped; trim).
package n6;

public final class StringsKt {
    private StringsKt() {
    }

    /** take(text, count); the call sites pass (count, text). */
    public static String E(int count, String text) {
        return kotlin.text.StringsKt.take(text, count);
    }

    /** padStart(text, length, '0'); the call sites pass (length, text). */
    public static String u(int length, String text) {
        return kotlin.text.StringsKt.padStart(text, length, '0');
    }

    /** trim(text): without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }
}

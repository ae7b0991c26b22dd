// Stand-in for kotlin-stdlib's renamed name: kotlin.text.StringsKt (replace(text, old, new, ignoreCase = false)).
package text;

import kotlin.text.StringsKt;

public final class StringMatcher {
    private StringMatcher() {
    }

    /** replace(text, oldValue, newValue, ignoreCase = false): every occurrence. */
    public static String replace(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }
}

// Stand-in for kotlin-stdlib's renamed name: kotlin.text.StringsKt (trim).
package text;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    /** trim(text): without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}

// Stand-in for kotlin-stdlib's obfuscated name: kotlin.text.StringsKt (l = lastIndex, z = split(chars)).
package n6;

import java.util.List;
import kotlin.text.StringsKt;

public final class h {
    private h() {
    }

    /** lastIndex of the text (length - 1). */
    public static int l(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /** split(text, vararg delimiters), ignoreCase = false, limit = 0. */
    public static List<String> z(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }
}

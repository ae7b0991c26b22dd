// Stand-in for kotlin-stdlib's obfuscated name: kotlin.text.Regex (b(input) = matches).
package n6;

public final class g_2 implements java.io.Serializable {
    private final kotlin.text.Regex regex;

    /** Regex(pattern). */
    public g_2(String pattern) {
        this.regex = new kotlin.text.Regex(pattern);
    }

    /** matches(input): the whole input must match. */
    public boolean b(CharSequence input) {
        return regex.matches(input);
    }
}

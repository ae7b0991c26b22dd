// Stand-in for kotlin-stdlib's obfuscated name: kotlin.io.TextStreamsKt (a = readText(Reader)).
package L3;

import java.io.Reader;

public final class u6_2 {
    private u6_2() {
    }

    /** readText(reader): the rest of the reader as a String (the reader is not closed). */
    public static String a(Reader reader) {
        return kotlin.io.TextStreamsKt.readText(reader);
    }
}

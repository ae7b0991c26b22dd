// Stand-in for kotlin-stdlib's renamed name: kotlin.text.Charsets (UTF_8) under the callers' name charset.Encodings.
package charset;

import java.nio.charset.Charset;

public final class Encodings {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;

    private Encodings() {
    }
}

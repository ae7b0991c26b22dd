// Stand-in for kotlin-stdlib's renamed name: kotlin.text.CharsKt (checkRadix).
package chars;

import kotlin.text.CharsKt;

public final class MoveCommand {
    private MoveCommand() {
    }

    /** checkRadix(radix): the radix, or IllegalArgumentException outside 2..36. */
    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }
}

// Stand-in for media3's obfuscated name: androidx.media3.common.util.Util (Z0.F_2; m = contains).
package Z0;

import androidx.media3.common.util.Util;

public final class F_2 {
    private F_2() {
    }

    /** Util.contains(items, item): whether an element of items equals item (null matches null). */
    public static boolean m(Object[] items, Object item) {
        return Util.contains(items, item);
    }
}

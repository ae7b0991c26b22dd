// Stand-in for media3's Assertions (androidx.media3.common.util) under the callers' renamed name (Conditions).
package app.camera.util;

import androidx.media3.common.util.Assertions;

public final class Conditions {
    private Conditions() {
    }

    /** Throws IllegalArgumentException when expression is false. */
    public static void checkArgument(boolean expression) {
        Assertions.checkArgument(expression);
    }
}

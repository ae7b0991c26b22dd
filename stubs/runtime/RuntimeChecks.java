// Stand-in for kotlin-stdlib's renamed name: kotlin.jvm.internal.Intrinsics (areEqual).
package runtime;

import kotlin.jvm.internal.Intrinsics;

public final class RuntimeChecks {
    private RuntimeChecks() {
    }

    /** areEqual(first, second): both null, or first.equals(second). */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}

// Stand-in for kotlin-stdlib's Intrinsics under the callers' renamed name (checks.NullChecks; callers pass (name, value): swapped).
package checks;

import kotlin.jvm.internal.Intrinsics;

public final class NullChecks {
    private NullChecks() {
    }

    /** checkNotNullParameter(value, paramName); the call sites pass (paramName, value). */
    public static void requireParameter(String paramName, Object value) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}

// Stand-in for kotlin-stdlib's obfuscated name: kotlin.collections.EmptyList (a = EmptyList.INSTANCE).
package R5;

import java.util.List;

public final class t_2 {
    /** The real kotlin.collections.EmptyList.INSTANCE (what emptyList() returns). */
    @SuppressWarnings("rawtypes")
    public static final List a = kotlin.collections.CollectionsKt.emptyList();

    private t_2() {
    }
}

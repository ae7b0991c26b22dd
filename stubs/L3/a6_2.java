// Stand-in for kotlin-stdlib's obfuscated name: kotlin.enums.EnumEntriesKt (a = enumEntries(values)).
package L3;

public final class a6_2 {
    private a6_2() {
    }

    /** enumEntries(values), under the stand-in type X5.a_2. */
    public static <E extends Enum<E>> X5.a_2<E> a(E[] values) {
        return new X5.a_2<E>(kotlin.enums.EnumEntriesKt.enumEntries(values));
    }
}

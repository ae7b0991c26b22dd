// Stand-in for kotlin-stdlib's obfuscated name: kotlin.comparisons.ComparisonsKt (a = compareValues).
package L3;

public final class I5_2 {
    private I5_2() {
    }

    /** compareValues(a, b): nulls first, else a.compareTo(b). */
    public static <T extends Comparable<?>> int a(T first, T second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }
}

/*
 * R8 outline of Kotlin's comparison, kept under the name the app's files call: compareValues of
 * kotlin-stdlib's ComparisonsKt.
 */
package app.camera.util;

public final class CompareUtil {
    private CompareUtil() {
    }

    /** compareValues(a, b): nulls first, else a.compareTo(b). */
    public static <T extends Comparable<?>> int compareValues(T first, T second) {
        return kotlin.comparisons.ComparisonsKt.compareValues(first, second);
    }
}

/*
 * Small helpers that several classes share.
 */
package app.camera;

public final class StringFormatter {
    /** One step of a data-class hashCode: the running hash plus the field's hash, times the multiplier. */
    public static int c(int hash, int multiplier, String field) {
        return (hash + field.hashCode()) * multiplier;
    }
}

/*
 * Pairs a double value with a flag telling whether it is valid.
 */
package app.ar;

public final class TimedSample {
    public final double value;
    public final boolean valid;

    public TimedSample(double value, boolean valid) {
        this.value = value;
        this.valid = valid;
    }
}

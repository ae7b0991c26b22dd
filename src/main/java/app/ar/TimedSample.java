/*
 * Pairs a double value with a flag telling whether it is valid.
 */
package app.ar;

public final class TimedSample {
    public final double lag;
    public final boolean found;

    public TimedSample(double value, boolean valid) {
        this.lag = value;
        this.found = valid;
    }
}

/*
 * Mutable counters, bounds and a last timestamp alongside a fixed array of 24 long samples.
 */
package app.settings;

public final class RateWindow {

    public int index;
    public int sampleCount;
    public int minValue;
    public int maxValue;

    public long lastTimestamp;

    public final long[] samples = new long[24];
}

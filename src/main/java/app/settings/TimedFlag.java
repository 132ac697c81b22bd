/*
 * Immutable record of a timestamp, an optional Integer count that may be null, and an enabled
 * flag.
 */
package app.settings;

public final class TimedFlag {
    public final long timestamp;
    public final Integer count;
    public final boolean enabled;

    public TimedFlag(long timestamp, Integer count, boolean enabled) {
        this.timestamp = timestamp;
        this.count = count;
        this.enabled = enabled;
    }

}

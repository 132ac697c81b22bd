/*
 * Immutable pair of a start time and a duration, with value equality; remainingMillis derives the
 * time left from the wall clock.
 */
package app.settings;

public final class LockInSession {

    public final long startTime;
    public final long durationMs;

    public LockInSession(long startTime, long durationMs) {
        this.startTime = startTime;
        this.durationMs = durationMs;
    }

    public final long remainingMillis() {
        // The end time is startTime plus durationMs, and now is subtracted from it, e.g. start
        // 1000, duration 500 and now 1200 give 300 before the bound with 0L is applied.
        return kotlin.ranges.RangesKt.coerceAtLeast((this.startTime + this.durationMs) - System.currentTimeMillis(), 0L);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LockInSession)) {
            return false;
        }
        LockInSession session = (LockInSession) other;
        return this.startTime == session.startTime && this.durationMs == session.durationMs;
    }

    @Override
    public final int hashCode() {
        // Hash is 31 times startHash plus durationHash, consistent with equals, which compares
        // both fields.
        return Long.hashCode(this.durationMs) + (Long.hashCode(this.startTime) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("LockInSession(startTime=").append(this.startTime).append(", durationMs=");
        return builder.append(this.durationMs).append(")").toString();
    }
}

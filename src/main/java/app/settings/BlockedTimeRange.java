/*
 * Immutable pair of start and end hours with value equality, a hash consistent with it and a
 * readable toString.
 */
package app.settings;

public final class BlockedTimeRange {

    public final int startHour;
    public final int endHour;

    public BlockedTimeRange(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BlockedTimeRange)) {
            return false;
        }
        BlockedTimeRange blockedTimeRange = (BlockedTimeRange) other;
        return this.startHour == blockedTimeRange.startHour && this.endHour == blockedTimeRange.endHour;
    }

    @Override
    public final int hashCode() {
        // Hash is 31 times startHour plus endHour, so (1, 2) hashes to 33 and (2, 1) to 63, which
        // keeps swapped ranges apart.
        return Integer.hashCode(this.endHour) + (Integer.hashCode(this.startHour) * 31);
    }

    @Override
    public final String toString() {
        return "BlockedTimeRange(startHour=" + this.startHour + ", endHour=" + this.endHour + ")";
    }
}

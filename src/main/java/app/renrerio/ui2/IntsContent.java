/*
 * Composable callback that hands its four captured ints to LimitDialogs.DaysRemainingCounter with
 * the composer it receives, passing $changed through P.d_2.Y with the lowest bit set; the second
 * argument is only unboxed.
 */
package app.renrerio.ui2;

public final class IntsContent implements H4.n_2 {
    public final int $limitMinutes;
    public final int $initialDay;
    public final int $elapsedDays;
    public final int $totalDays;
    public final int $changed;

    public IntsContent(int i, int i2, int i3, int i4, int i5) {
        this.$limitMinutes = i;
        this.$initialDay = i2;
        this.$elapsedDays = i3;
        this.$totalDays = i4;
        this.$changed = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).intValue();
        LimitDialogs.DaysRemainingCounter(this.$limitMinutes, this.$initialDay, this.$elapsedDays, this.$totalDays, (P.m_2) obj, P.d_2.Y(this.$changed | 1));
        return s4.t_2.a;
    }
}

/*
 * Composable callback with two modes fixed by the constructor used: kind 0 shows
 * StatsScreenKt.statusChip from a String, kind 1 shows FreeTimeBreaksKt.FreeTimeScreen with a
 * b0.o_2.
 */
package app.renrerio.ui2;

import app.freetime.FreeTimeBreaksKt;

public final class LabelContent implements H4.n_2 {
    public final int $kind;
    /**
     * Holds a String for kind 0 and a b0.o_2 for kind 1; invoke casts it to match, so the pairing
     * is set by whichever constructor ran.
     */
    public final Object $subInitialDays;
    public final boolean $focusDeep;
    public final int $flags;

    public LabelContent(String str, boolean z, int i) {
        this.$kind = 0;
        this.$subInitialDays = str;
        this.$focusDeep = z;
        this.$flags = i;
    }

    public LabelContent(boolean z, b0.o_2 modifier, int i) {
        this.$kind = 1;
        this.$focusDeep = z;
        this.$subInitialDays = modifier;
        this.$flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                ((Integer) obj2).intValue();
                String str = (String) this.$subInitialDays;
                StatsScreenKt.statusChip(this.$focusDeep, str, (P.m_2) obj, P.d_2.Y(this.$flags | 1));
                return s4.t_2.a;
            default:
                ((Integer) obj2).intValue();
                FreeTimeBreaksKt.FreeTimeScreen(this.$focusDeep, (b0.o_2) this.$subInitialDays, (P.m_2) obj, P.d_2.Y(this.$flags | 1));
                return s4.t_2.a;
        }
    }
}

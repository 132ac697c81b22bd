/*
 * Composable callback with two modes: kind 0 draws LimitDialogs.DayCell for a TimedFlag, kind 1
 * draws ContentFilterUi.ChoiceRow for an ArrayList; the constructor used fixes the mode.
 */
package app.renrerio.ui2;

import app.blocker.ui.ContentFilterUi;
import app.settings.TimedFlag;

import java.util.ArrayList;

public final class ChartContent implements H4.n_2 {
    public final int $kind;
    public final Object arg;
    public final int $position;
    public final boolean $fmtDate;
    /**
     * Typed s4.c_2 because it holds an H4.a_2 for kind 0 and an H4.k_2 for kind 1; invoke casts it
     * by kind.
     */
    public final s4.c_2 onBack;
    public final int $eyebrow;
    public final int $changed;

    public ChartContent(ArrayList arrayList, int i, boolean z, H4.k_2 function1, int i2, int i3) {
        this.$kind = 1;
        this.arg = arrayList;
        this.$position = i;
        this.$fmtDate = z;
        this.onBack = function1;
        this.$changed = i2;
        this.$eyebrow = i3;
    }

    public ChartContent(TimedFlag day, int i, int i2, boolean z, H4.a_2 function0, int i3) {
        this.$kind = 0;
        this.arg = day;
        this.$position = i;
        this.$eyebrow = i2;
        this.$fmtDate = z;
        this.onBack = function0;
        this.$changed = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                ((Integer) obj2).intValue();
                LimitDialogs.DayCell((TimedFlag) this.arg, this.$position, this.$eyebrow, this.$fmtDate, (H4.a_2) this.onBack, (P.m_2) obj, P.d_2.Y(this.$changed | 1));
                return s4.t_2.a;
            default:
                ((Integer) obj2).intValue();
                // Here $changed goes through P.d_2.Y and $eyebrow is passed last as-is, while kind
                // 0 passes $eyebrow as its third argument.
                ContentFilterUi.ChoiceRow((ArrayList) this.arg, this.$position, this.$fmtDate, (H4.k_2) this.onBack, (P.m_2) obj, P.d_2.Y(this.$changed | 1), this.$eyebrow);
                return s4.t_2.a;
        }
    }
}

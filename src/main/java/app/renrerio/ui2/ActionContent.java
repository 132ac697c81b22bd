/*
 * Composable callback that picks one of four renderers by kind: LimitDialogs.SectionHeader,
 * StatsScreenKt.sectionTitle, ComposeComponents.SubtitleText, or LockInActivityKt.LockInContent
 * for any other kind.
 */
package app.renrerio.ui2;

import app.promise.ComposeComponents;
import com.renrerio.service.LockInActivityKt;

public final class ActionContent implements H4.n_2 {
    public final int $kind;
    public final long $onBack;
    public final Object arg;
    public final int $withMessage;

    /**
     * Takes kind from i2, so 0, 1 and 2 select the text renderers and any other value selects
     * LockInContent; arg must be a String for 0 to 2 and an H4.a_2 otherwise.
     */
    public ActionContent(long j, Object obj, int i, int i2) {
        this.$kind = i2;
        this.$onBack = j;
        this.arg = obj;
        this.$withMessage = i;
    }

    /**
     * Always selects kind 2, the subtitle text, with arg as the String.
     */
    public ActionContent(String str, long j, int i) {
        this.$kind = 2;
        this.arg = str;
        this.$onBack = j;
        this.$withMessage = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                P.m_2 composer = (P.m_2) obj;
                ((Integer) obj2).intValue();
                LimitDialogs.SectionHeader(P.d_2.Y(this.$withMessage | 1), this.$onBack, composer, (String) this.arg);
                return s4.t_2.a;
            case 1:
                P.m_2 composer2 = (P.m_2) obj;
                ((Integer) obj2).intValue();
                StatsScreenKt.sectionTitle(P.d_2.Y(this.$withMessage | 1), this.$onBack, composer2, (String) this.arg);
                return s4.t_2.a;
            case 2:
                P.m_2 composer3 = (P.m_2) obj;
                ((Integer) obj2).intValue();
                ComposeComponents.SubtitleText(P.d_2.Y(this.$withMessage | 1), this.$onBack, composer3, (String) this.arg);
                return s4.t_2.a;
            default:
                P.m_2 composer4 = (P.m_2) obj;
                int intValue = (Integer) obj2;
                // Unlike the other branches, this one passes the second argument through as an int
                // and returns whatever LockInContent returns instead of the unit value.
                return LockInActivityKt.LockInContent(this.$onBack, (H4.a_2) this.arg, this.$withMessage, composer4, intValue);
        }
    }
}

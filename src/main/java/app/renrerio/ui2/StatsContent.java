/*
 * Composable callback with two modes: kind 0 draws LimitDialogs.UsageRow from an image vector,
 * kind 1 draws LimitDialogs.LabeledValue from a modifier; each constructor fixes its kind.
 */
package app.renrerio.ui2;

public final class StatsContent implements H4.n_2 {
    public final int $kind;
    public final String $accent;
    public final String $body;
    /**
     * Holds an o0.f_2 for kind 0 and a b0.o_2 for kind 1; invoke casts it according to kind.
     */
    public final Object $eyebrow;
    public final long $title;
    public final int $changed;
    public final int $flags;

    public StatsContent(String str, String str2, b0.o_2 modifier, long j, int i, int i2) {
        this.$kind = 1;
        this.$accent = str;
        this.$body = str2;
        this.$eyebrow = modifier;
        this.$title = j;
        this.$changed = i;
        this.$flags = i2;
    }

    public StatsContent(o0.f_2 imageVector, long j, String str, String str2, int i, int i2) {
        this.$kind = 0;
        this.$eyebrow = imageVector;
        this.$title = j;
        this.$accent = str;
        this.$body = str2;
        this.$changed = i;
        this.$flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$kind) {
            case 0:
                ((Integer) obj2).intValue();
                // The int fields swap roles between kinds: here $changed is passed as-is and
                // $flags goes through P.d_2.Y with the low bit set, while kind 1 does the reverse.
                LimitDialogs.UsageRow((o0.f_2) this.$eyebrow, this.$title, this.$accent, this.$body, this.$changed, (P.m_2) obj, P.d_2.Y(this.$flags | 1));
                return s4.t_2.a;
            default:
                ((Integer) obj2).intValue();
                LimitDialogs.LabeledValue(this.$accent, this.$body, (b0.o_2) this.$eyebrow, this.$title, (P.m_2) obj, P.d_2.Y(this.$changed | 1), this.$flags);
                return s4.t_2.a;
        }
    }
}

/*
 * Replays a composable that takes one string. Kind 0 draws NavBarKt.ShowScreen and any other kind
 * draws SymeVanScreensKt.Heading, both with the stored title and with flags derived from
 * changed.
 */
package app.nav;

import app.symevan.SymeVanScreensKt;

public final class ComposableDelegate implements H4.n_2 {
    public final int kind;
    public final String title;
    public final int changed;

    /**
     * The constructor takes title, flags and kind, which is not the field order. Swapping the two
     * integers would change which composable is drawn, with no error.
     */
    public ComposableDelegate(String str, int i, int kind) {
        this.kind = kind;
        this.title = str;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        P.m_2 composer = (P.m_2) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                {
                    int updateChangedFlags = P.d_2.Y(this.changed | 1);
                    NavBarKt.ShowScreen(this.title, composer, updateChangedFlags);
                    return s4.t_2.a;
                }
            default:
                {
                    int updateChangedFlags = P.d_2.Y(this.changed | 1);
                    SymeVanScreensKt.Heading(this.title, composer, updateChangedFlags);
                    return s4.t_2.a;
                }
        }
    }
}

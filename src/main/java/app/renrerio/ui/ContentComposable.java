/*
 * Two-argument composable callback. It re-invokes one of two screen composables with captured
 * arguments, chosen by kind: 0 for the day bar chart, anything else for the limit options.
 */
package app.renrerio.ui;

import app.renrerio.ui3.LimitScreens;

import java.util.List;

public final class ContentComposable implements H4.n_2 {
    public final int kind;
    public final List items;
    public final int selected;
    public final H4.k_2 onClick;
    public final int changed;

    public ContentComposable(List items, int selected, H4.k_2 onClick, int changed, int kind) {
        this.kind = kind;
        this.items = items;
        this.selected = selected;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        P.m_2 composer = (P.m_2) p0;
        ((Integer)p1).intValue();
        int newChanged;
        switch (kind) {
            case 0:
                // Sets the low bit of changed before passing it through P.d_2.Y. For example,
                // changed 6 becomes 7.
                newChanged = P.d_2.Y(changed | 1);
                InsightScreens.DayBarChart(items, selected, onClick, composer, newChanged);
                return s4.t_2.a;
            default:
                newChanged = P.d_2.Y(changed | 1);
                LimitScreens.LimitOptions(items, selected, onClick, composer, newChanged);
                return s4.t_2.a;
        }
    }
}

/*
 * Forwards its four captured values to ContentFilterUi2.FilterStatusContent and ignores the
 * changed argument passed at call time.
 */
package app.blocker.ui;

public final class FilterSectionContent implements H4.n_2 {
    public final boolean enabled;
    public final H4.k_2 onChange;
    public final boolean visible;
    public final boolean showDetails;
    public final int changed;

    public FilterSectionContent(boolean enabled, boolean visible, boolean showDetails, H4.k_2 onChange, int changed) {
        this.enabled = enabled;
        this.visible = visible;
        this.showDetails = showDetails;
        this.onChange = onChange;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).intValue();
        // Bit 1 is always set before P.d_2.Y; for example, a captured changed of 6 becomes 7.
        int flags = P.d_2.Y(this.changed | 1);
        ContentFilterUi2.FilterStatusContent(this.enabled, this.visible, this.showDetails, this.onChange, (P.m_2) composerArg, flags);
        return s4.t_2.a;
    }
}

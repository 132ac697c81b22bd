/*
 * Redraws one of three screens for the captured FilterState with the captured changed value,
 * chosen by class id. The mapping is reversed from SettingsContent: 0 gives ContentTargetsScreen
 * and the default gives ApprovalUi.ApprovalScreen.
 */
package app.blocker.ui;

public final class SettingsActionContent implements H4.n_2 {
    public final int $r8$classId;
    public final FilterState items;
    public final int changed;

    public SettingsActionContent(FilterState filterState, int changed, int i) {
        this.$r8$classId = i;
        this.items = filterState;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int $r8$classId = this.$r8$classId;
        P.m_2 composer = (P.m_2) composerArg;
        ((Integer) changedArg).intValue();
        switch ($r8$classId) {
            case 0:
                // There is no guard here: the screen is always called, with bit 1 set on changed
                // before P.d_2.Y.
                ContentFilterUi.ContentTargetsScreen(this.items, composer, P.d_2.Y(this.changed | 1));
                return s4.t_2.a;
            case 1:
                ContentFilterUi.ApprovalScreen(this.items, composer, P.d_2.Y(this.changed | 1));
                return s4.t_2.a;
            default:
                ApprovalUi.ApprovalScreen(this.items, composer, P.d_2.Y(this.changed | 1));
                return s4.t_2.a;
        }
    }
}

/*
 * Draws one of three settings screens for the captured FilterState, chosen by class id. Id 0 gives
 * ApprovalUi.ApprovalScreen, id 1 gives ContentFilterUi.ApprovalScreen, and any other id gives
 * ContentFilterUi.ContentTargetsScreen; each is passed 8.
 */
package app.blocker.ui;

public final class SettingsContent implements H4.n_2 {
    public final int $r8$classId;
    public final FilterState settings;

    public SettingsContent(FilterState filterState, int i) {
        this.$r8$classId = i;
        this.settings = filterState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int $r8$classId = this.$r8$classId;
        P.m_2 composer = (P.m_2) composerArg;
        // The changed argument is used only for the guard; the screens always receive the fixed
        // value 8 instead.
        int intValue = ((Integer) changedArg).intValue();
        switch ($r8$classId) {
            case 0:
                // Same guard as the other content lambdas: when the low bits are 2 and B() is
                // true, only O() runs and no screen is drawn.
                if ((intValue & 3) != 2 || !((P.q_2) composer).B()) {
                    ApprovalUi.ApprovalScreen(this.settings, composer, 8);
                } else {
                    P.q_2 composerImpl = (P.q_2) composer;
                    composerImpl.O();
                }
                return s4.t_2.a;
            case 1:
                if ((intValue & 3) != 2 || !((P.q_2) composer).B()) {
                    ContentFilterUi.ApprovalScreen(this.settings, composer, 8);
                } else {
                    P.q_2 composerImpl2 = (P.q_2) composer;
                    composerImpl2.O();
                }
                return s4.t_2.a;
            default:
                if ((intValue & 3) != 2 || !((P.q_2) composer).B()) {
                    ContentFilterUi.ContentTargetsScreen(this.settings, composer, 8);
                } else {
                    P.q_2 composerImpl3 = (P.q_2) composer;
                    composerImpl3.O();
                }
                return s4.t_2.a;
        }
    }
}

/*
 * Draws one of three settings screens for the captured FilterState, chosen by class id. Id 0 gives
 * ApprovalUi.ApprovalScreen, id 1 gives ContentFilterUi.ApprovalScreen, and any other id gives
 * ContentFilterUi.ContentTargetsScreen; each is passed 8.
 */
package app.blocker.ui;

public final class SettingsContent implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int $r8$classId;
    public final FilterState settings;

    public SettingsContent(FilterState filterState, int i) {
        this.$r8$classId = i;
        this.settings = filterState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int $r8$classId = this.$r8$classId;
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        // The changed argument is used only for the guard; the screens always receive the fixed
        // value 8 instead.
        int intValue = ((Integer) changedArg).intValue();
        switch ($r8$classId) {
            case 0:
                // Same guard as the other content lambdas: when the low bits are 2 and B() is
                // true, only O() runs and no screen is drawn.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    ApprovalUi.FilteredAppsScreen(this.settings, composer, 8);
                } else {
                    androidx.compose.runtime.Composer composerImpl = composer;
                    composerImpl.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    ContentFilterUi.ApprovalScreen(this.settings, composer, 8);
                } else {
                    androidx.compose.runtime.Composer composerImpl2 = composer;
                    composerImpl2.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    ContentFilterUi.ContentTargetsScreen(this.settings, composer, 8);
                } else {
                    androidx.compose.runtime.Composer composerImpl3 = composer;
                    composerImpl3.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}

/*
 * Redraws one of three screens for the captured FilterState with the captured changed value,
 * chosen by class id. The mapping is reversed from SettingsContent: 0 gives ContentTargetsScreen
 * and the default gives ApprovalUi.ApprovalScreen.
 */
package app.blocker.ui;

public final class SettingsActionContent implements kotlin.jvm.functions.Function2<Object, Object, Object> {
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
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch ($r8$classId) {
            case 0:
                // There is no guard here: the screen is always called, with bit 1 set on changed
                // before P.d_2.Y.
                ContentFilterUi.ContentTargetsScreen(this.items, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                ContentFilterUi.ApprovalScreen(this.items, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                ApprovalUi.FilteredAppsScreen(this.items, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}

/*
 * Redraws one of three screens for the captured FilterState with the captured changed value,
 * chosen by kind. The mapping is reversed from SettingsContent: 0 gives ContentTargetsScreen
 * and the default gives ApprovalUi.FilteredAppsScreen.
 */
package app.blocker.ui;

public final class SettingsActionContent implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    public final FilterState filterState;
    public final int changed;

    public SettingsActionContent(FilterState filterState, int changed, int kind) {
        this.kind = kind;
        this.filterState = filterState;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        switch (kind) {
            case 0:
                // There is no guard here: the screen is always called, with bit 1 set on changed
                // before updateChangedFlags.
                ContentFilterUi.ContentTargetsScreen(this.filterState, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            case 1:
                ContentFilterUi.ApprovalScreen(this.filterState, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
            default:
                ApprovalUi.FilteredAppsScreen(this.filterState, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return kotlin.Unit.INSTANCE;
        }
    }
}

/*
 * Draws one of three settings screens for the captured FilterState, chosen by kind. Kind 0 gives
 * ApprovalUi.FilteredAppsScreen, kind 1 gives ContentFilterUi.ApprovalScreen, and any other kind gives
 * ContentFilterUi.ContentTargetsScreen; each is passed 8.
 */
package app.blocker.ui;

public final class SettingsContent implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    public final FilterState filterState;

    public SettingsContent(FilterState filterState, int kind) {
        this.kind = kind;
        this.filterState = filterState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        // The changed argument is used only for the guard; the screens always receive the fixed
        // value 8 instead.
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                // Same guard as the other content lambdas: when the low bits are 2 and getSkipping() is
                // true, only skipToGroupEnd() runs and no screen is drawn.
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    ApprovalUi.FilteredAppsScreen(this.filterState, composer, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    ContentFilterUi.ApprovalScreen(this.filterState, composer, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
            default:
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    ContentFilterUi.ContentTargetsScreen(this.filterState, composer, 8);
                } else {
                    composer.skipToGroupEnd();
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}

/*
 * A composable lambda that renders one of three screens by variant, handing each the same action
 * and navigate callbacks. The stored flags, with bit 0 set and passed through
 * Updater.updateChangedFlags, go first in every call.
 */
package app.renrerio.ui;

import app.renrerio.ui2.LimitDialogs;
import app.renrerio.ui3.SettingsComposables;
import functions.Function0;
import functions.Function1;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.Updater;

public final class RouteDispatcher implements Function2 {
    public final int variant;
    public final Function0 action;
    public final Function1 navigate;
    public final int changed;

    public RouteDispatcher(Function0 function0, Function1 function1, int i5, int i6) {
        this.variant = i6;
        this.action = function0;
        this.navigate = function1;
        this.changed = i5;
    }

    /**
     * Always builds variant 2, so an instance made this way always renders SettingsScreen. Here
     * navigate comes before action, the reverse of the other constructor.
     */
    public RouteDispatcher(Function1 function1, Function0 function0, int i5) {
        this.variant = 2;
        this.navigate = function1;
        this.action = function0;
        this.changed = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.variant) {
            case 0:
                InsightScreens.WeeklyOverview(Updater.updateChangedFlags(this.changed | 1), this.action, this.navigate, composer);
                break;
            case 1:
                LimitDialogs.EntryAttemptsContent(Updater.updateChangedFlags(this.changed | 1), this.action, this.navigate, composer);
                break;
            // Covers variant 2 and any unlisted value.
            default:
                SettingsComposables.SettingsScreen(Updater.updateChangedFlags(this.changed | 1), this.action, this.navigate, composer);
                break;
        }
        return Unit.INSTANCE;
    }
}

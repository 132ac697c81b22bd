/*
 * A composable lambda that the composer calls with itself and a second argument this code ignores.
 * It renders one of four screens chosen by variant, passing the stored name and action and the
 * stored flags. Bit 0 of those flags is set and the result is run through
 * Updater.updateChangedFlags before each call.
 */
package app.renrerio.ui;

import app.freetime.FreeTimeBreaksKt;
import app.symevan.SymeVanScreensKt;
import app.pairing.PartnerScreens;
import functions.Function0;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.Updater;

public final class DialogDispatcher implements Function2 {
    public final int variant;
    public final String name;
    public final Function0 action;
    public final int changed;

    /**
     * The argument order differs from the field order: the third argument is the changed flags and
     * the fourth is the variant.
     */
    public DialogDispatcher(String str, Function0 function0, int i5, int i6) {
        this.variant = i6;
        this.name = str;
        this.action = function0;
        this.changed = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.variant) {
            case 0:
                InsightScreens.AppStatsCard(this.name, this.action, composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                PartnerScreens.PairingContent(this.name, this.action, composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 2:
                SymeVanScreensKt.PremiumDialog(this.name, this.action, composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            // Covers variant 3 and every other value not listed, so an out-of-range variant
            // renders BreakRow.
            default:
                FreeTimeBreaksKt.BreakRow(this.name, this.action, composer, Updater.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}

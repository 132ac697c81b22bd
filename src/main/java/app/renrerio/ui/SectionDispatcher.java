/*
 * A composable lambda that renders one of three small widgets by variant, passing each the stored
 * int value and the stored flags. Bit 0 of the flags is set and the result goes through
 * Updater.updateChangedFlags.
 */
package app.renrerio.ui;

import app.symevan.SymeVanScreensKt;
import functions.Function2;
import lang.Unit;
import runtime.Composer;
import runtime.Updater;

public final class SectionDispatcher implements Function2 {
    public final int variant;
    public final int $value;
    public final int changed;

    /**
     * The arguments come in the order value, changed flags, variant.
     */
    public SectionDispatcher(int i5, int i6, int i7) {
        this.variant = i7;
        this.$value = i5;
        this.changed = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.variant) {
            case 0:
                InsightScreens.AnimatedCounter(this.$value, composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                OnboardingScreens.PageDots(this.$value, composer, Updater.updateChangedFlags(this.changed | 1));
                break;
            // Covers variant 2 and any other value, so an unexpected variant renders
            // UnlockedBadge.
            default:
                SymeVanScreensKt.UnlockedBadge(this.$value, composer, Updater.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}

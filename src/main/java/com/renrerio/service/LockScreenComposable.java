/*
 * Two-argument composable that picks its target by kind. Kinds 0 and 1 call showLockScreen and
 * lockScreenContent with second cast to LockScreenActivity; any other kind calls hardBlockMessage
 * with second cast to String. So the type of second has to match the kind chosen at construction.
 */
package com.renrerio.service;

public final class LockScreenComposable implements H4.n_2 {
    public final int kind;
    public final Object second;
    public final String text;

    public LockScreenComposable(String text, int kind, Object second) {
        this.kind = kind;
        this.text = text;
        this.second = second;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        P.m_2 composer = (P.m_2) composerArg;
        // Unboxing happens before the switch, so a null change flag fails for every kind.
        int intValue = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                return LockScreenActivity.showLockScreen(this.text, (LockScreenActivity) this.second, composer, intValue);
            case 1:
                return LockScreenActivity.lockScreenContent(this.text, (LockScreenActivity) this.second, composer, intValue);
            default:
                return LockScreenActivityKt.hardBlockMessage(this.text, (String) this.second, composer, intValue);
        }
    }
}

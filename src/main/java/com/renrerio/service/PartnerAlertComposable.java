/*
 * Two-argument composable bound to one state object. It forwards that object, the composer and the
 * unboxed change flags to lockScreenStateContent for kind 0, lockScreenCard for kind 1, or
 * partnerAlertContent for any other kind. All three targets take the same arguments, so only kind
 * decides the content.
 */
package com.renrerio.service;

public final class PartnerAlertComposable implements H4.n_2 {
    public final int kind;
    public final P.b0_2 state;

    public PartnerAlertComposable(P.b0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        P.m_2 composer = (P.m_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (this.kind) {
            case 0:
                return LockScreenActivityKt.lockScreenStateContent(this.state, composer, intValue);
            case 1:
                return LockScreenActivityKt.lockScreenCard(this.state, composer, intValue);
            default:
                return LockScreenActivityKt.partnerAlertContent(this.state, composer, intValue);
        }
    }
}

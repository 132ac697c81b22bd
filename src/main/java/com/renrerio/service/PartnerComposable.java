/*
 * Receives a String, an Integer and a String and forwards them with two held state objects to a
 * static function chosen by kind. Kind 0 calls onRequestStatusChanged with owner cast to H4.a_2,
 * and any other kind calls lockScreenStatus with owner cast to H4.k_2. So owner must match the
 * kind it was built with.
 */
package com.renrerio.service;

import H4.o_2;

public final class PartnerComposable implements o_2 {
    public final P.b0_2 first;
    public final int kind;
    public final s4.c_2 owner;
    public final P.b0_2 second;

    public PartnerComposable(s4.c_2 owner, P.b0_2 first, P.b0_2 second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object text, Object count, Object detail) {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.onRequestStatusChanged((H4.a_2) this.owner, this.first, this.second, (String) text, (Integer) count, (String) detail);
            default:
                return LockScreenActivityKt.lockScreenStatus((H4.k_2) this.owner, this.first, this.second, (String) text, (Integer) count, (String) detail);
        }
    }
}

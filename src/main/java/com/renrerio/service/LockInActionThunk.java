/*
 * No-argument action that holds four state objects and passes them, in the same order, to
 * resetToPartnerForm for kind 0 or resetToAiForm for any other kind. Both targets take the same
 * four arguments, so only kind decides which one runs.
 */
package com.renrerio.service;

public final class LockInActionThunk implements H4.a_2 {
    public final P.b0_2 first;
    public final int kind;
    public final P.b0_2 second;
    public final P.b0_2 third;
    public final P.b0_2 fourth;

    public LockInActionThunk(P.b0_2 first, P.b0_2 second, P.b0_2 third, P.b0_2 fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.resetToPartnerForm(this.first, this.second, this.third, this.fourth);
            default:
                return LockInActivityKt.resetToAiForm(this.first, this.second, this.third, this.fourth);
        }
    }
}

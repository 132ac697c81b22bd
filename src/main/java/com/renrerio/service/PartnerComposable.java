/*
 * Receives a String, an Integer and a String and forwards them with two held state objects to a
 * static function chosen by kind. Kind 0 calls onRequestStatusChanged with owner cast to H4.a_2,
 * and any other kind calls lockScreenStatus with owner cast to H4.k_2. So owner must match the
 * kind it was built with.
 */
package com.renrerio.service;

import kotlin.jvm.functions.Function3;

public final class PartnerComposable implements Function3 {
    public final androidx.compose.runtime.MutableState first;
    public final int kind;
    public final kotlin.Function owner;
    public final androidx.compose.runtime.MutableState second;

    public PartnerComposable(kotlin.Function owner, androidx.compose.runtime.MutableState first, androidx.compose.runtime.MutableState second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object text, Object count, Object detail) {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.onRequestStatusChanged((kotlin.jvm.functions.Function0) this.owner, this.first, this.second, (String) text, (Integer) count, (String) detail);
            default:
                return LockScreenActivityKt.lockScreenStatus((kotlin.jvm.functions.Function1) this.owner, this.first, this.second, (String) text, (Integer) count, (String) detail);
        }
    }
}

/*
 * Three-argument adapter that forwards to one of two composables chosen by kind. Kind 0 calls
 * requestFormSendButton with source cast to String, and any other kind calls multiPartnerPicker
 * with source cast to List. So source must match the kind or invoke throws ClassCastException.
 */
package com.renrerio.service;

import H4.o_2;

import java.util.List;

import x.Z_2;

public final class ComposableAdapter implements o_2 {
    public final int kind;
    public final Object source;

    public ComposableAdapter(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return LockInActivityKt.requestFormSendButton((String) this.source, (Z_2) scope, (P.m_2) composer, (Integer) changed);
            default:
                return LockScreenActivityKt.multiPartnerPicker((List) this.source, (Z_2) scope, (P.m_2) composer, (Integer) changed);
        }
    }
}

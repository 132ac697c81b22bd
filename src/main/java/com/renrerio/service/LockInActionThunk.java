/*
 * No-argument action that holds four state objects and passes them, in the same order, to
 * resetToPartnerForm for kind 0 or resetToAiForm for any other kind. Both targets take the same
 * four arguments, so only kind decides which one runs.
 */
package com.renrerio.service;

public final class LockInActionThunk implements kotlin.jvm.functions.Function0<Object> {
    public final androidx.compose.runtime.MutableState first;
    public final int kind;
    public final androidx.compose.runtime.MutableState second;
    public final androidx.compose.runtime.MutableState third;
    public final androidx.compose.runtime.MutableState fourth;

    public LockInActionThunk(androidx.compose.runtime.MutableState first, androidx.compose.runtime.MutableState second, androidx.compose.runtime.MutableState third, androidx.compose.runtime.MutableState fourth, int kind) {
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

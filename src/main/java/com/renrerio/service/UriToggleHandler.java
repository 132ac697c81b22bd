/*
 * One-argument handler that unboxes its argument as a Boolean and forwards it, with the held Uri
 * and state, to onPhotoCaptured for kind 0 or LockScreenForUri otherwise. A null or non-Boolean
 * argument fails before kind is checked.
 */
package com.renrerio.service;

import android.net.Uri;

public final class UriToggleHandler implements H4.k_2 {
    public final int kind;
    public final P.b0_2 state;
    public final Uri uri;

    public UriToggleHandler(Uri uri, P.b0_2 state, int kind) {
        this.kind = kind;
        this.uri = uri;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        switch (this.kind) {
            case 0:
                return LockInActivityKt.onPhotoCaptured(this.uri, this.state, booleanValue);
            default:
                return LockScreenActivityKt.LockScreenForUri(this.uri, this.state, booleanValue);
        }
    }
}

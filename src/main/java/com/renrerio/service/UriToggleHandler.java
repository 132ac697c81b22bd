/*
 * One-argument handler that unboxes its argument as a Boolean and forwards it, with the held Uri
 * and state, to onPhotoCaptured for kind 0 or LockScreenForUri otherwise. A null or non-Boolean
 * argument fails before kind is checked.
 */
package com.renrerio.service;

import android.net.Uri;

public final class UriToggleHandler implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final androidx.compose.runtime.MutableState state;
    public final Uri uri;

    public UriToggleHandler(Uri uri, androidx.compose.runtime.MutableState state, int kind) {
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

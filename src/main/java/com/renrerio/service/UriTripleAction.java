/*
 * Adapts two photo content builders to a three-argument callback. invoke casts the Z_2 scope and
 * the composer, unboxes the change mask, and passes them with the stored uri to the lock-in
 * builder for kind 0 or to the lock-screen one otherwise.
 */
package com.renrerio.service;

import H4.Function3;

import P.Composer;

import android.net.Uri;

import x.Z_2;

/** Scoped composable callback bound to a photo uri. */
public final class UriTripleAction implements Function3 {
    public final int kind;
    public final Uri uri;

    public UriTripleAction(Uri uri, int kind) {
        this.kind = kind;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Z_2 scope = (Z_2) obj;
        Composer composer = (Composer) obj2;
        int changed = ((Integer) obj3).intValue();
        switch (this.kind) {
            case 0:
                return LockInActivityKt.photoButtonContent(uri, scope, composer, changed);
            default:
                return LockScreenActivityKt.photoPickerContent(uri, scope, composer, changed);
        }
    }

}

/*
 * Wraps two text-rendering composable functions as a two-argument callback. invoke unboxes the
 * change mask and passes the stored text and the composer to deniedText for kind 0, or to
 * hardBlockTitle otherwise.
 */
package com.renrerio.service;

import H4.Function2;

import P.Composer;

/** Composable callback that renders the given text. */
public final class LockStringAction implements Function2 {
    public final int kind;
    public final String text;

    public LockStringAction(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return LockInActivityKt.deniedText(text, composer, changed);
            default:
                return LockScreenActivityKt.hardBlockTitle(text, composer, changed);
        }
    }

}

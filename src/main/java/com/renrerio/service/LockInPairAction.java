/*
 * Adapts LockInActivity's two content builders to a two-argument callback. The constructor stores
 * two flags, the activity and a selector. invoke casts the first argument to Composer, unboxes the
 * change mask and forwards all five values to one builder.
 */
package com.renrerio.service;

import H4.Function2;

import P.Composer;

/** Composable callback that hands its flags and activity to one of LockInActivity's content builders. */
public final class LockInPairAction implements Function2 {
    public final int kind;
    public final boolean primaryFlag;
    public final boolean secondaryFlag;
    public final LockInActivity activity;

    public LockInPairAction(boolean primaryFlag, boolean secondaryFlag, LockInActivity activity, int kind) {
        this.kind = kind;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changed = ((Integer) obj2).intValue();
        // Only kind 0 picks composeContent; every other value, negative or large, falls through to
        // composeContentShell.
        switch (this.kind) {
            case 0:
                return LockInActivity.composeContent(primaryFlag, secondaryFlag, activity, composer, changed);
            default:
                return LockInActivity.composeContentShell(primaryFlag, secondaryFlag, activity, composer, changed);
        }
    }

}

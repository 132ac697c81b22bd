/*
 * Wraps LockInActivity's two click handlers as a no-argument callback whose kind, fixed at
 * construction, picks which static handler receives the stored activity.
 */
package com.renrerio.service;

import kotlin.jvm.functions.Function0;

/** No-argument callback bound to a LockInActivity. */
public final class LockInThunk implements Function0 {
    public final int kind;
    public final LockInActivity activity;

    public LockInThunk(LockInActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Kind 0 is the primary action; any other value runs the secondary one.
        switch (this.kind) {
            case 0:
                return LockInActivity.onActionClick(activity);
            default:
                return LockInActivity.onSecondaryActionClick(activity);
        }
    }

}

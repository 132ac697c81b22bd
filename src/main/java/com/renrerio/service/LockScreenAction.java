/*
 * No-argument action on a LockScreenActivity. Kind 0 calls goHome and any other value calls
 * startLockIn, each given the held activity and returning its result.
 */
package com.renrerio.service;

public final class LockScreenAction implements kotlin.jvm.functions.Function0<Object> {
    public final LockScreenActivity activity;
    public final int kind;

    public LockScreenAction(LockScreenActivity lockScreenActivity, int kind) {
        this.kind = kind;
        this.activity = lockScreenActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LockScreenActivity.goHome(this.activity);
            default:
                return LockScreenActivity.startLockIn(this.activity);
        }
    }
}

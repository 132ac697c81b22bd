/*
 * Adapts three state-updating functions to a single-argument callback, casting the argument by
 * kind. Kind 0 takes an Integer for the auto-minutes setter, kind 1 a j_2 for the swipe cooldown
 * action, and any other kind an Integer for the lock-screen counter.
 */
package com.renrerio.service;

import kotlin.jvm.functions.Function1;

import androidx.compose.runtime.MutableIntState;

import androidx.compose.ui.unit.IntSize;

/** Single-argument callback bound to a state holder. */
public final class LockIntAction implements Function1 {
    public final int kind;
    public final MutableIntState state;

    public LockIntAction(MutableIntState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    // A null or non-Integer argument throws here, before setAutoMinutes runs.
                    int intValue = ((Integer) obj).intValue();
                    return LockInActivityKt.setAutoMinutes(state, intValue);
                }
            case 1:
                return LockScreenActivityKt.swipeCooldownAction(state, (IntSize) obj);
            default:
                {
                    int intValue = ((Integer) obj).intValue();
                    return LockScreenActivityKt.updateLockScreenCounter(state, intValue);
                }
        }
    }

}

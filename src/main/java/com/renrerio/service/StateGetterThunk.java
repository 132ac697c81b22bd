/*
 * Binds one state holder to one of seventeen static actions in LockInActivityKt and
 * LockScreenActivityKt, giving each a no-argument callback form. The kind passed at construction
 * is the only thing that selects the action. invoke hands the stored state to that action and
 * returns its result.
 */
package com.renrerio.service;

import H4.Function0;

import P.MutableState;

/** No-argument callback bound to a single state holder. */
public final class StateGetterThunk implements Function0 {
    public final int kind;
    /**
     * The same holder is passed to whichever action kind selects; it is never read or written
     * here.
     */
    public final MutableState state;

    public StateGetterThunk(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 8 go to LockInActivityKt and 9 to 15 to LockScreenActivityKt. Kind 16 and any
        // other value, including negatives, run onLockScreenCancel, so an unexpected kind is not
        // rejected.
        switch (this.kind) {
            case 0:
                return LockInActivityKt.showAskAfterError(state);
            case 1:
                return LockInActivityKt.lockAgain(state);
            case 2:
                return LockInActivityKt.hideConfirm(state);
            case 3:
                return LockInActivityKt.showAskAgain(state);
            case 4:
                return LockInActivityKt.closeDialog(state);
            case 5:
                return LockInActivityKt.toggleDetails(state);
            case 6:
                return LockInActivityKt.cancelPending(state);
            case 7:
                return LockInActivityKt.resetForm(state);
            case 8:
                return LockInActivityKt.lockOnTimeout(state);
            case 9:
                return LockScreenActivityKt.hideHint(state);
            case 10:
                return LockScreenActivityKt.clearSwipeState(state);
            case 11:
                return LockScreenActivityKt.resetLockState(state);
            case 12:
                return LockScreenActivityKt.lockScreenReturn(state);
            case 13:
                return LockScreenActivityKt.lockScreenSubmit(state);
            case 14:
                return LockScreenActivityKt.lockScreenDismiss(state);
            case 15:
                return LockScreenActivityKt.lockScreenClose(state);
            default:
                return LockScreenActivityKt.onLockScreenCancel(state);
        }
    }

}

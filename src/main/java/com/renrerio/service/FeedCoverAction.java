/*
 * No-argument action that fires one FeedCoverView callback on the held Callbacks. Kind 0 runs
 * invokeAskPartner, 1 runs invokeLockIn, and any other value runs invokeAskAi; that method's
 * result is returned.
 */
package com.renrerio.service;

public final class FeedCoverAction implements kotlin.jvm.functions.Function0<Object> {
    public final FeedCoverView.Callbacks callbacks;
    public final int kind;

    public FeedCoverAction(FeedCoverView.Callbacks callbacks, int kind) {
        this.kind = kind;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FeedCoverView.invokeAskPartner(this.callbacks);
            case 1:
                return FeedCoverView.invokeLockIn(this.callbacks);
            default:
                return FeedCoverView.invokeAskAi(this.callbacks);
        }
    }
}

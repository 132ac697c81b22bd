/*
 * Runnable that reports a failed grab by passing its callback to a static failure handler chosen
 * by kind. Kind 0 uses DeepReviewController's grab handler, and any other value uses
 * FilterCheckController's; no bitmap is carried.
 */
package com.renrerio.service;

public final class GrabCompletionRunnable implements Runnable {
    public final H4.k_2 callback;
    public final int kind;

    public GrabCompletionRunnable(H4.k_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DeepReviewController$grab$1.runFailureCallback(this.callback);
                return;
            default:
                FilterCheckController$grab$callback$1.runFailureCallback(this.callback);
                return;
        }
    }
}

/*
 * Runnable that reports a failed grab by passing its callback to a static failure handler chosen
 * by kind. Kind 0 uses DeepReviewController's grab handler, and any other value uses
 * FilterCheckController's; no bitmap is carried.
 */
package com.renrerio.service;

public final class GrabCompletionRunnable implements Runnable {
    public final kotlin.jvm.functions.Function1<android.graphics.Bitmap, kotlin.Unit> callback;
    public final int kind;

    public GrabCompletionRunnable(kotlin.jvm.functions.Function1<android.graphics.Bitmap, kotlin.Unit> callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                GrabScreenshotCallback.runFailureCallback(this.callback);
                return;
            default:
                GrabScreenshotCallback.runFailureCallback(this.callback);
                return;
        }
    }
}

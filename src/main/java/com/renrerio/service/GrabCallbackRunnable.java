/*
 * Runnable that delivers a captured Bitmap to a callback by forwarding both to a static success
 * handler. Kind 0 uses the DeepReviewController grab handler, and any other kind uses the
 * FilterCheckController one. It holds only its constructor arguments, and it forwards again each
 * time run is called.
 */
package com.renrerio.service;

import android.graphics.Bitmap;

public final class GrabCallbackRunnable implements Runnable {
    public final kotlin.jvm.functions.Function1<Bitmap, kotlin.Unit> callback;
    public final int kind;
    public final Bitmap bitmap;

    public GrabCallbackRunnable(kotlin.jvm.functions.Function1<Bitmap, kotlin.Unit> callback, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                GrabScreenshotCallback.runSuccessCallback(this.callback, this.bitmap);
                return;
            default:
                GrabScreenshotCallback.runSuccessCallback(this.callback, this.bitmap);
                return;
        }
    }
}

/*
 * Routes a click to one of two DeepReviewController handlers, passing the stored controller and
 * the clicked view. Kind 0 selects the result handler and any other value selects the error
 * handler.
 */
package com.renrerio.service;

import android.view.View;

/** Click listener bound to a DeepReviewController. */
public final class DeepReviewClickListener implements View.OnClickListener {
    public final int kind;
    public final DeepReviewController controller;

    public DeepReviewClickListener(DeepReviewController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DeepReviewController.onReviewResultClick(controller, view);
                return;
            default:
                DeepReviewController.onReviewErrorClick(controller, view);
                return;
        }
    }

}

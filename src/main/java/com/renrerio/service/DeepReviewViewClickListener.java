/*
 * Sends a click to one of three DeepReviewController result handlers, together with the stored
 * session and controller. The two-argument constructor always sets kind 2, the close handler,
 * while the controller-first constructor takes kind explicitly. onClick's default branch covers 2
 * and every value outside 0 and 1.
 */
package com.renrerio.service;

import android.view.View;

/** Click listener bound to a review session and its controller. */
public final class DeepReviewViewClickListener implements View.OnClickListener {
    public final int kind;
    public final DeepReviewController.Session session;
    public final DeepReviewController controller;

    public DeepReviewViewClickListener(DeepReviewController.Session session, DeepReviewController controller) {
        this.kind = 2;
        this.session = session;
        this.controller = controller;
    }

    /**
     * Explicit kind: 0 runs the primary handler, 1 the secondary one, and anything else the close
     * handler.
     */
    public DeepReviewViewClickListener(DeepReviewController controller, DeepReviewController.Session session,
            int kind) {
        this.kind = kind;
        this.controller = controller;
        this.session = session;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DeepReviewController.onResultPrimaryClick(session, controller, view);
                return;
            case 1:
                DeepReviewController.onResultSecondaryClick(session, controller, view);
                return;
            default:
                DeepReviewController.onResultCloseClick(session, controller, view);
                return;
        }
    }

}

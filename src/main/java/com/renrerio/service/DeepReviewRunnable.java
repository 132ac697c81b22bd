/*
 * Defers applying a review result or error to a later run. Both constructors take the same two
 * objects, and only the order of their parameters sets kind: 0 for the session-first form and 1
 * for the controller-first form.
 */
package com.renrerio.service;

/** Runnable bound to a review session and its controller; the constructor used picks the action. */
public final class DeepReviewRunnable implements Runnable {
    public final int kind;
    public final DeepReviewController.Session session;
    public final DeepReviewController controller;

    public DeepReviewRunnable(DeepReviewController.Session session, DeepReviewController controller) {
        this.kind = 0;
        this.session = session;
        this.controller = controller;
    }

    public DeepReviewRunnable(DeepReviewController controller, DeepReviewController.Session session) {
        this.kind = 1;
        this.controller = controller;
        this.session = session;
    }

    @Override
    public final void run() {
        // Both branches pass session before controller, whichever constructor stored them.
        switch (this.kind) {
            case 0:
                DeepReviewController.applyReviewResult(session, controller);
                return;
            default:
                DeepReviewController.applyReviewError(session, controller);
                return;
        }
    }

}

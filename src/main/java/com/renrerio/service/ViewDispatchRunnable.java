/*
 * Lets one Runnable type carry seven different deferred actions. The constructor stores an untyped
 * target with a selector, and run casts the target to the type the chosen static handler needs
 * before calling it.
 */
package com.renrerio.service;

/** Runnable that forwards to a static handler chosen by {@code kind}; {@code target} is cast accordingly. */
public final class ViewDispatchRunnable implements Runnable {
    public final int kind;
    /**
     * Must match the type the case selected by kind expects, or run throws ClassCastException; for
     * kind 2 it is a String rather than an object.
     */
    public final Object target;

    public ViewDispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ContentWarningView.Pill.animateScaleIn((ContentWarningView.Pill) this.target);
                return;
            case 1:
                DrawingOverlayService.refreshOverlay((DrawingOverlayService) this.target);
                return;
            case 2:
                FeedCoverView.onScrollAfterAnim((String) this.target);
                return;
            case 3:
                FeedCoverView.animateArt((FeedCoverView$wordCard$face$1$art$1) this.target);
                return;
            case 4:
                FilterCheckController.runFilterCheck((FilterCheckTask) this.target);
                return;
            case 5:
                ShareGuard.checkShare((ShareGuard) this.target);
                return;
            // Any kind other than 0 to 5 ends here, so the target must then be a
            // VisionJudgeService.
            default:
                VisionJudgeService.processNext((VisionJudgeService) this.target);
                return;
        }
    }

}

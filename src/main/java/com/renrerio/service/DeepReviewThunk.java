/*
 * No-argument action bound to a DeepReviewController, where kind picks the static method to run.
 * Kind 0 runs startLockInFromMenu, 1 runs closeMenuOnly, and any other value runs
 * closeFromFullButton. The method's result is returned as is.
 */
package com.renrerio.service;

public final class DeepReviewThunk implements kotlin.jvm.functions.Function0<Object> {
    public final DeepReviewController controller;
    public final int kind;

    public DeepReviewThunk(DeepReviewController deepReviewController, int kind) {
        this.kind = kind;
        this.controller = deepReviewController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DeepReviewController.startLockInFromMenu(this.controller);
            case 1:
                return DeepReviewController.closeMenuOnly(this.controller);
            default:
                return DeepReviewController.closeFromFullButton(this.controller);
        }
    }
}

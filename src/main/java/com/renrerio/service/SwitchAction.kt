/*
 * Runs one of several fixed calls chosen by kind, casting target to the type that call expects.
 * Any kind outside 0 to 4 takes the last branch.
 */
package com.renrerio.service

import P.Y_2

/**
 * Invokes exactly one captured action.
 * [kind] selects the branch; [target] is the captured receiver.
 */
class SwitchAction(val target: Any, val kind: Int) : Function0<Any?> {
    /**
     * A target of the wrong type makes the cast throw ClassCastException when invoked.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> DrawingOverlayService.onOverlayDismissed(target as DrawingOverlayService)
            1 -> FeedCoverView.runPaidSync(target as kotlin.jvm.internal.z_2)
            2 -> FilterCheckController.runAfterVision(target as FilterCheckVerdictTask)
            3 -> FilterCheckController.cancelVisionAsk(target as FilterCheckCallback)
            4 -> (target as (() -> Unit)).invokeAction()
            else -> (target as Y_2).lockScreenHeader()
        }
}

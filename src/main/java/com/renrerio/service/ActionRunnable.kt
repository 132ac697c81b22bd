/*
 * Holds one deferred UI action as a Runnable, so it can be posted to a Handler or a View. kind
 * picks the action, and target and arg are cast to the types that action needs.
 */
package com.renrerio.service

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import app.core.CheckoutSession
import kotlin.jvm.internal.v_2

/** Runs one of several deferred UI actions, chosen by [kind]. */
internal class ActionRunnable(
    private val kind: Int,
    private val target: Any?,
    private val arg: Any?,
) : Runnable {
    /**
     * The casts must match kind. A wrong type, or a null passed where a non-null type is cast,
     * throws ClassCastException or NullPointerException when the action runs.
     */
    override fun run() {
        when (kind) {
            0 -> handleScanSuccess(
                target as BlockerAccessibilityService,
                arg as BlockerAccessibilityService.Scan,
            )
            1 -> ContentWarningView.removePillView(
                target as BlockerAccessibilityService,
                arg as ContentWarningView.Pill,
            )
            2 -> ContentWarningView.Pill.animateSuccessOut(
                target as ContentWarningView.Pill,
                arg as Runnable,
            )
            3 -> BlockerAccessibilityService.runUninstallCheck(
                target as BlockerAccessibilityService,
                arg as Intent,
            )
            4 -> updateBreathLabel(
                target as TextView,
                arg as v_2<*>,
            )
            5 -> FeedCoverView.openPaymentLink(
                target as CheckoutSession,
                arg as Context,
            )
            else -> FilterCheckController.focusAppealInput(
                target as FilterCheckController,
                arg as EditText,
            )
        }
    }
}

/*
 * Adapts a vision-model reply into a call to FilterCheckController.onVisionAnswer. It carries the
 * controller, session, reason, start time and the callbacks captured when the check began. As a
 * Function1 of String? to Unit, it can be passed as the done callback of VisionJudge.judge.
 */
package com.renrerio.service

import kotlin.jvm.internal.Ref.ObjectRef as v_2

/**
 * Passes the vision model's reply to [FilterCheckController] together with
 * the state captured for the check.
 */
internal class FilterCheckCallback(
    private val refOwner: v_2<VisionJudge.Kind?>,
    private val slot: Int,
    private val controller: FilterCheckController,
    private val session: FilterCheckController.Session,
    private val reason: String,
    private val startMs: Long,
    private val done: (VisionJudge.Kind?) -> Unit,
    private val onCancel: () -> Boolean,
) : Function1<String?, Unit> {

    /**
     * Forwards every captured value unchanged, with the raw answer last. The answer may be null
     * when the request failed.
     */
    override fun invoke(answer: String?) {
        FilterCheckController.onVisionAnswer(
            refOwner,
            slot,
            controller,
            session,
            reason,
            startMs,
            done,
            onCancel,
            answer,
        )
    }
}

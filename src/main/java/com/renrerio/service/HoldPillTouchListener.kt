/*
 * Forwards every touch on the hold pill to FeedCoverView.handleHoldTouch, together with its hold
 * state, handler, runnables and pill view. It returns that result as the consumed flag.
 */
package com.renrerio.service

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Touch handler for the hold pill; passes every touch to FeedCoverView's hold logic.
 */
class HoldPillTouchListener(
    private val holdRef: Ref.BooleanRef,
    private val handler: Handler,
    private val rewindRunnable: Runnable,
    private val counterRef: Ref.IntRef,
    private val startRef: Ref.LongRef,
    private val pillView: TextView,
    private val pillTag: String,
    private val growRunnable: Runnable,
) : View.OnTouchListener {

    /**
     * The Ref holders let this listener and FeedCoverView share the hold flag, counter and start
     * time by reference.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean =
        FeedCoverView.handleHoldTouch(
            holdRef, handler, rewindRunnable, counterRef, startRef,
            pillView, pillTag, growRunnable, v, event,
        )
}

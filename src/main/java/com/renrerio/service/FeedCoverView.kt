/*
 * Overlay shown over a blocked feed: a message and a hold-to-pay pill. Holding the pill runs the
 * grow runnable; letting go early rewinds it. A paid unlock goes through trySymeVan, which charges
 * the wallet with SymeVan.chargeUnlock (within today's allowance) and reports back on the handler.
 */
package com.renrerio.service

import android.content.Context
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.core.SymeVan
import kotlin.jvm.internal.Ref

class FeedCoverView(context: Context, val callbacks: Callbacks) : FrameLayout(context) {

    /** What the cover reports to its host. */
    interface Callbacks {
        fun onAskPartner()
        fun onLockIn()
        fun onAskAi()
        /** The charge went through; the feed may open for [minutes]. */
        fun onPaidUnlock(minutes: Int)
        /** The charge was refused (wallet too low or today's allowance spent). */
        fun onPaymentRefused(message: String)
    }

    val message = TextView(context).apply { gravity = Gravity.CENTER }
    val pill = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        isClickable = true
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(pill, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    companion object {
        @JvmStatic fun invokeAskPartner(callbacks: Callbacks): Any = callbacks.onAskPartner()
        @JvmStatic fun invokeLockIn(callbacks: Callbacks): Any = callbacks.onLockIn()
        @JvmStatic fun invokeAskAi(callbacks: Callbacks): Any = callbacks.onAskAi()

        /**
         * Charges [unitsRef] units for [minutes] of [app]. The result goes to [callbacks] on
         * [handler]; a refusal is also written into the view held by [viewRef], when there is one.
         */
        @JvmStatic
        fun trySymeVan(
            unitsRef: Ref.IntRef, minutes: Int, context: Context, app: String,
            viewRef: Ref.ObjectRef<*>, handler: Handler, callbacks: Callbacks,
        ) {
            val units = unitsRef.element
            if (SymeVan.isEnabled(context) && SymeVan.chargeUnlock(context, minutes, units, app)) {
                GuardAlert.send(context, "paid", "Płatne odblokowanie: $app na $minutes min (${SymeVan.formatUnitsZl(units)}).")
                handler.post { callbacks.onPaidUnlock(minutes) }
                return
            }
            val text = if (SymeVan.getPoolUnits(context) < units) "Za mało środków w portfelu." else "Dzisiejszy limit wydatków osiągnięty."
            handler.post {
                (viewRef.element as? TextView)?.text = text
                callbacks.onPaymentRefused(text)
            }
        }

        /** Hold pill: a press starts the grow runnable, a release before it completes rewinds. */
        @JvmStatic
        fun handleHoldTouch(
            holdRef: Ref.BooleanRef, handler: Handler, rewindRunnable: Runnable, counterRef: Ref.IntRef,
            startRef: Ref.LongRef, pillView: TextView, pillTag: String, growRunnable: Runnable,
            v: View, event: MotionEvent,
        ): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    holdRef.element = true
                    counterRef.element++
                    startRef.element = System.currentTimeMillis()
                    pillView.tag = pillTag
                    handler.removeCallbacks(rewindRunnable)
                    handler.post(growRunnable)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    holdRef.element = false
                    handler.removeCallbacks(growRunnable)
                    handler.post(rewindRunnable)
                    if (event.actionMasked == MotionEvent.ACTION_UP) v.performClick()
                }
            }
            return true
        }
    }
}

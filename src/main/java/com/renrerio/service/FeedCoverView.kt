/*
 * Overlay shown over a blocked feed: a message and a hold-to-pay pill. Holding the pill runs the
 * grow runnable; letting go early rewinds it. A paid unlock goes through trySymeVan, which charges
 * the wallet with SymeVan.chargeUnlock (within today's allowance) and reports back on the handler.
 */
package com.renrerio.service

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.core.SymeVan
import app.renrerio.ui3.LimitCheckAction
import kotlin.jvm.internal.Ref

class FeedCoverView(context: Context, val app: String, val callbacks: Callbacks) : FrameLayout(context) {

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
    private val mainHandler = Handler(Looper.getMainLooper())
    private val holdRef = Ref.BooleanRef()
    private val startRef = Ref.LongRef()
    /** Price of the unlock: the wallet rate per minute. */
    private val unitsRef = Ref.IntRef().apply { element = UNLOCK_MINUTES * SymeVan.getRate(context) }

    /** While the pill is held it grows; a full hold confirms the paid unlock (LimitCheckAction kind 1). */
    private val grow: Runnable = object : Runnable {
        override fun run() {
            if (!holdRef.element) return
            val progress = (SystemClock.uptimeMillis() - startRef.element).toFloat() / HOLD_MS
            pill.scaleX = 1f + 0.2f * progress.coerceAtMost(1f)
            pill.scaleY = pill.scaleX
            if (progress < 1f) { mainHandler.postDelayed(this, 50L); return }
            holdRef.element = false
            LimitCheckAction(unitsRef, UNLOCK_MINUTES, context, app, Ref.ObjectRef<TextView>().apply { element = message }, mainHandler, callbacks).invoke()
        }
    }
    private val rewind = Runnable { pill.scaleX = 1f; pill.scaleY = 1f }

    init {
        isClickable = true
        setBackgroundColor(0xF0101018.toInt())
        message.setTextColor(0xFFFFFFFF.toInt())
        message.text = "Feed zablokowany — reszta apki działa."
        pill.setTextColor(0xFFFFFFFF.toInt())
        pill.setBackgroundColor(0xCC5B3FD0.toInt())
        pill.setPadding(36, 20, 36, 20)
        pill.text = "Przytrzymaj: $UNLOCK_MINUTES min · ${SymeVan.formatUnitsZl(unitsRef.element)}"
        pill.setOnTouchListener(HoldPillTouchListener(holdRef, mainHandler, rewind, Ref.IntRef(), startRef, pill, "hold", grow))
        val actions = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER_HORIZONTAL }
        listOf("Poproś partnera" to 0, "Lock in" to 1, "Zapytaj AI" to 2).forEach { (label, kind) ->
            actions.addView(TextView(context).apply {
                text = label
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(24, 16, 24, 16)
                setOnClickListener { FeedCoverAction(callbacks, kind).invoke() }
            })
        }
        actions.addView(pill)
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(actions, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    companion object {
        const val UNLOCK_MINUTES = 5
        const val HOLD_MS = 1500L
        /** The cover on screen, if any. */
        @Volatile var shown: FeedCoverView? = null
            private set

        /**
         * Puts the cover over [app]'s feed as an overlay window (once per app); the Instagram
         * cover starts at the saved top offset (ig_cover_top_percent).
         */
        @JvmStatic
        fun show(context: Context, app: String, callbacks: Callbacks) {
            val ctx = context.applicationContext
            if (shown?.app == app || !Settings.canDrawOverlays(ctx)) return
            hide(ctx)
            val top = if (app == "com.instagram.android") ctx.getSharedPreferences("renrerio_prefs", Context.MODE_PRIVATE).getInt("ig_cover_top_percent", 0) else 0
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT,
            ).apply { gravity = Gravity.TOP; y = ctx.resources.displayMetrics.heightPixels * top / 100 }
            val cover = FeedCoverView(ctx, app, callbacks)
            try {
                (ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager).addView(cover, params)
                shown = cover
            } catch (_: Exception) {}
        }

        @JvmStatic
        fun hide(context: Context) {
            val cover = shown ?: return
            shown = null
            try { (context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeView(cover) } catch (_: Exception) {}
        }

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
            val text = if (!SymeVan.isEnabled(context)) "Portfel jest wyłączony." else if (SymeVan.getPoolUnits(context) < units) "Za mało środków w portfelu." else "Dzisiejszy limit wydatków osiągnięty."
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
                    startRef.element = SystemClock.uptimeMillis()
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

/*
 * Shows a countdown pill at the top of the screen as an accessibility overlay while a content
 * warning runs, and removes it on request, optionally after a short green success state. show and
 * hide only post work to one dedicated looper, so the single pill reference is read and written on
 * that thread alone. A second show only updates the existing pill's deadline. The Pill view
 * redraws itself every animation frame from that deadline, drawing the remaining time as digits
 * and a shrinking bar, and pulses with a haptic tick during the last three seconds.
 */
package com.renrerio.service

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.WindowManager
import app.lang.Translations

object ContentWarningView {

    private const val COLOR_ACCENT = 0xFFFF6B6B.toInt()
    private const val COLOR_BG = 0xEE111111.toInt()
    private const val COLOR_CHIP_TEXT = 0xFF111111.toInt()
    private const val COLOR_MUTED = 0xB3FFFFFF.toInt()
    private const val COLOR_OK = 0xFF34C759.toInt()
    private const val COLOR_OK_BG = 0xEE0F2A17.toInt()
    private const val COLOR_TEXT = 0xFFFFFFFF.toInt()
    private const val COLOR_TRACK = 0xFF3A3A3C.toInt()

    /**
     * Strings resolved once per show call and measured by Pill to size itself; comma is the
     * decimal separator drawn between seconds and hundredths.
     */
    class Texts(
        val label: String,
        val check: String,
        val done: String,
        val comma: Char,
    )

    /**
     * The pill currently on screen, or null; it is only touched inside ui.post blocks, so it needs
     * no locking.
     */
    private var pill: Pill? = null

    // Dedicated thread that owns the pill window.
    private val ui by lazy {
        // The thread is created and started on first use and never quit, so every pill view is
        // added, drawn and removed on its looper.
        val thread = HandlerThread("fg-warn-pill")
        thread.start()
        Handler(thread.looper)
    }

    fun show(
        svc: BlockerAccessibilityService,
        startMs: Long,
        totalMs: Long,
        remainingMs: Long,
        topInset: Int,
        onCheck: (() -> Unit)?,
        label: String? = null,
        checkLabel: String? = null,
    ) {
        // Texts are built on the calling thread, but when a pill already exists they are
        // discarded.
        val texts = Texts(
            label = label ?: Translations.translate("Przewiń dalej"),
            check = checkLabel ?: Translations.translate("Sprawdź"),
            done = "✓  " + Translations.translate("Brawo, przewinięte"),
            comma = if (Translations.usesDecimalPoint()) '.' else ',',
        )
        // Absolute deadline that onDraw compares with System.currentTimeMillis(); for example,
        // startMs 1 000 000 with remainingMs 15 000 makes the clock read 15,00 at that instant and
        // 0,00 fifteen seconds later.
        val deadlineMs = remainingMs + startMs
        ui.post {
            // An existing pill keeps its texts and click handler, and a repeat show only moves its
            // deadline and total.
            pill?.let {
                it.sync(deadlineMs, totalMs)
                return@post
            }
            // The click arrives on the pill thread, so the callback is reposted to the service's
            // main handler before it runs.
            val view = Pill(svc, texts, onCheck?.let { callback -> fun() { svc.mainHandler.post { callback() } } })
            view.sync(deadlineMs, totalMs)
            val alertType = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            val flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                // Without a callback the pill lets every touch fall through to the app underneath;
                // with one, the pill receives taps.
                if (onCheck == null) WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE else 0
            val lp = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                alertType,
                flags,
                PixelFormat.TRANSLUCENT,
            ).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                y = topInset
            }
            try {
                // pill is assigned only after addView succeeds, so a failed add leaves it null and
                // the next show tries again.
                svc.windowManager.addView(view, lp)
                pill = view
            } catch (e: Exception) {
                Log.e("ContentWarningView", "Failed to add content warning", e)
            }
        }
    }

    fun hide(svc: BlockerAccessibilityService, success: Boolean) {
        ui.post {
            // Clearing the reference before the exit animation lets a show that arrives meanwhile
            // add a fresh pill while the old one fades out.
            val current = pill ?: return@post
            pill = null
            val remove = Runnable {
                try {
                    svc.windowManager.removeView(current)
                } catch (_: Exception) {
                }
            }
            // On success the view first plays its green confirmation and removes itself when that
            // ends; otherwise it is removed at once, and removal errors are swallowed.
            if (success) current.success(remove) else remove.run()
        }
    }

    /**
     * Fixed-size custom view that draws the whole pill on a canvas; its width is computed once
     * from text measurements, so its texts cannot change after construction.
     */
    class Pill(
        context: Context,
        private val t: Texts,
        onAction: (() -> Unit)?,
    ) : View(context) {

        private val density = resources.displayMetrics.density
        private val scaledDensity = resources.displayMetrics.scaledDensity
        /**
         * Decides whether the check chip is measured and drawn, and whether the end padding
         * narrows.
         */
        private val hasCheck = onAction != null

        // Palette: dark glass pill; green palette for brief success signal.
        private val bg = Paint(Paint.ANTI_ALIAS_FLAG)
        private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f * density
        }
        private val timer = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFFFFFFFF.toInt()
            textSize = 24f * scaledDensity
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            // Tabular figures give every digit the same advance, which keeps timerW valid for any
            // time shown.
            fontFeatureSettings = "tnum"
            // Right-aligned, so the digits end at padStart + timerW whether one or two seconds
            // digits are shown.
            textAlign = Paint.Align.RIGHT
        }
        private val label = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_MUTED
            textSize = 13.5f * scaledDensity
        }
        private val chipText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_CHIP_TEXT
            textSize = 14f * scaledDensity
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            textAlign = Paint.Align.CENTER
        }
        private val doneText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = COLOR_TEXT
            textSize = 15f * scaledDensity
            textAlign = Paint.Align.CENTER
        }
        private val fill = Paint(Paint.ANTI_ALIAS_FLAG)

        private val box = RectF()

        // Metrics in dp, resolved once. Tnum keeps "00,00" a stable width, so the pill
        // is wide enough to never reflow while the clock ticks.
        private val padStart = 20f * density
        private val gap = 14f * density
        private val timerW = timer.measureText("00${t.comma}00")
        /**
         * The label column is at least 92dp wide, so the progress bar keeps a usable length when
         * the label is short.
         */
        private val midW = maxOf(label.measureText(t.label), 92f * density)
        private val chipW = if (hasCheck) chipText.measureText(t.check) + 30f * density else 0f
        private val chipH = 40f * density
        private val padEnd = if (hasCheck) 9f * density else padStart
        private val height = 58f * density
        /**
         * Takes the larger of the countdown layout and the success message plus 44dp, so the pill
         * keeps its size when it turns green.
         */
        private val width = maxOf(
            padStart + timerW + gap + midW + (if (hasCheck) gap + chipW else 0f) + padEnd,
            44f * density + doneText.measureText(t.done),
        )

        // Scale down so the pill fits the screen width with an 8dp margin on each side.
        private val fit = minOf(1f, (resources.displayMetrics.widthPixels - 16f * density) / width)

        /**
         * deadline 0 and total 1 make a draw before sync show zero time without dividing by zero.
         */
        private var deadline = 0L
        private var total = 1L
        /**
         * -1 means no second has been drawn yet, which suppresses the tick on the first frame.
         */
        private var lastSecond = -1
        private var done = false
        /**
         * Redraws every display frame while attached and stops rescheduling itself once done is
         * set or the view detaches.
         */
        private val frame = object : Runnable {
            override fun run() {
                if (!isAttachedToWindow || done) return
                invalidate()
                postOnAnimation(this)
            }
        }
        /**
         * Reused buffer for up to five clock characters, so no String is built per frame.
         */
        private val digits = CharArray(5)

        init {
            if (onAction != null) {
                contentDescription = "${t.label}. ${t.check}"
                setOnClickListener { performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY); onAction() }
            }
            // Entry: fade in while rising from 8dp above.
            alpha = 0f
            translationY = -8f * density
            animate().alpha(1f).translationY(0f).setDuration(220).start()
        }

        /**
         * Reported as a button, so accessibility services treat the whole pill as one tappable
         * control.
         */
        override fun getAccessibilityClassName() = "android.widget.Button"

        fun sync(deadlineMs: Long, totalMs: Long) {
            deadline = deadlineMs
            // total is kept positive because onDraw divides by it for the bar.
            total = totalMs.coerceAtLeast(1L)
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // The per-frame loop starts only once attached, since frame returns early otherwise.
            postOnAnimation(frame)
        }

        override fun onMeasure(wSpec: Int, hSpec: Int) {
            // Measured size is the logical size times fit; a 400px pill on a 360px screen at
            // density 2 gets fit = (360 − 32) / 400 = 0.82, and onDraw scales the canvas by the
            // same factor so all drawing uses unscaled units.
            setMeasuredDimension((width * fit).toInt(), (height * fit).toInt())
        }

        override fun onDraw(c: Canvas) {
            c.scale(fit, fit)
            val h = height
            val radius = h / 2f
            val inset = density / 2f
            // Inset by half a dp so the 1dp stroke lies fully inside the view bounds.
            box.set(inset, inset, width - inset, h - inset)
            bg.color = if (done) COLOR_OK_BG else COLOR_BG
            stroke.color = if (done) COLOR_OK else COLOR_ACCENT
            c.drawRoundRect(box, radius, radius, bg)
            c.drawRoundRect(box, radius, radius, stroke)

            if (done) {
                // The baseline is offset by half of descent plus ascent to centre the text
                // vertically; the clock and chip use the same formula.
                c.drawText(
                    t.done,
                    width / 2f,
                    height / 2f - (doneText.descent() + doneText.ascent()) / 2f,
                    doneText,
                )
                return
            }

            // Timer digits and the bar are both drawn from the same remaining time.
            val remaining = (deadline - System.currentTimeMillis()).coerceIn(0L, total)
            // Traced: 12 345 ms gives hundredths 1234 and seconds 12, drawn as "12,34"; 5 678 ms
            // gives 567 and 5, so the tens digit is skipped and "5,67" is drawn.
            val hundredths = (remaining / 10).toInt()
            val seconds = hundredths / 100
            var n = 0
            if (seconds >= 10) digits[n++] = '0' + seconds / 10
            digits[n++] = '0' + seconds % 10
            digits[n++] = t.comma
            digits[n++] = '0' + (hundredths / 10) % 10
            digits[n++] = '0' + hundredths % 10

            val tx = padStart + timerW
            c.drawText(digits, 0, n, tx, height / 2f - (timer.descent() + timer.ascent()) / 2f, timer)

            val mx = tx + gap
            c.drawText(t.label, mx, height / 2f - 3f * density, label)
            val barTop = height / 2f + 7f * density
            val barH = 4f * density
            fill.color = COLOR_TRACK
            box.set(mx, barTop, mx + midW, barTop + barH)
            c.drawRoundRect(box, barH / 2f, barH / 2f, fill)
            fill.color = COLOR_ACCENT
            // The width is proportional to remaining/total: midW 184px with 7 500 of 15 000 ms
            // left gives 92px. It never drops below barH, so the caps stay round, and at zero the
            // fill is not drawn.
            val progressW = (midW * remaining / total).coerceAtLeast(barH)
            box.set(mx, barTop, mx + progressW, barTop + barH)
            if (remaining > 0) c.drawRoundRect(box, barH / 2f, barH / 2f, fill)

            if (hasCheck) {
                // Check button on the right, inset by padEnd.
                val cx = width - padEnd - chipW
                fill.color = COLOR_TEXT
                box.set(cx, (height - chipH) / 2f, cx + chipW, (height + chipH) / 2f)
                c.drawRoundRect(box, chipH / 2f, chipH / 2f, fill)
                c.drawText(t.check, box.centerX(), height / 2f - (chipText.descent() + chipText.ascent()) / 2f, chipText)
            }

            // Subtle tick: last 3 seconds — one haptic pulse + a barely perceptible pulse.
            val sec = ((remaining + 999) / 1000).toInt()
            if (sec != lastSecond) {
                // True only for the first drawn second, which is recorded without a tick.
                val returning = lastSecond < 0
                lastSecond = sec
                if (!returning && sec in 1..3) {
                    performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    animate().scaleX(1.06f).scaleY(1.06f).setDuration(120)
                        .withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(220).start() }
                        .start()
                }
            }
        }

        /**
         * Turns the pill green and runs onGone when the exit finishes; hide passes the window
         * removal as onGone.
         */
        fun success(onGone: Runnable) {
            // Cancels any running entry or tick pulse, so the confirmation scale starts from a
            // known state.
            animate().cancel()
            // done also ends the frame loop on its next run.
            done = true
            isClickable = false
            invalidate()
            // When the system disables animator durations, the pill stays green for 600ms and is
            // then removed.
            if (!ValueAnimator.areAnimatorsEnabled()) {
                postDelayed(onGone, 600)
                return
            }
            // Springs from 92% to full size in 180ms, then after a 650ms pause fades and rises 8dp
            // over 260ms before onGone runs.
            scaleX = 0.92f
            scaleY = 0.92f
            animate().scaleX(1f).scaleY(1f).setDuration(180).withEndAction {
                animate().alpha(0f).translationY(-8f * density).setStartDelay(650).setDuration(260)
                    .withEndAction(onGone).start()
            }.start()
        }
    }
}

/*
 * Lets the user mark screen regions by dragging out rectangles on a dimmed full-screen view, with
 * a bottom bar of two buttons that confirm or cancel. Touch events drive a small state machine. A
 * down outside the buttons, delete zones and bar starts a rectangle, and moves resize it from the
 * fixed start point. An up fires a button, deletes a rectangle, or keeps the drawn one if it is
 * big enough. onSizeChanged records the view size and lays out the bar and button rectangles that
 * both onDraw and onTouchEvent test against; on confirm the kept rectangles go to onDone as
 * fractions of that size.
 */
package com.renrerio.service

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import com.renrerio.data.model.OverlayRect

/**
 * Full-screen overlay that lets the user draw rectangles over the screen.
 * Drawn rectangles are kept in screen pixels while drawing and converted to
 * fractions of the view's size only once the user taps "Gotowe".
 */
class DrawingView(
    context: Context,
    private val appName: String,
    private val onDone: (rects: List<OverlayRect>) -> Unit,
    private val onCancel: () -> Unit
) : View(context) {

    // Stored as screen-pixel RectFs while drawing; converted to fractions on Done.
    private val finishedRects = mutableListOf<RectF>()
    /**
     * Corner where the current drag began; ACTION_MOVE builds currentRect from this point and the
     * finger position, so it stays fixed for the whole gesture.
     */
    private var startPoint = PointF()
    /**
     * Non-null only between a down that starts a rectangle and the next up; onDraw uses it to draw
     * the in-progress rectangle and to hide the hint.
     */
    private var currentRect: RectF? = null
    /**
     * Set only by a down that starts a rectangle, so moves after a down on a button or delete zone
     * change nothing.
     */
    private var isDragging = false
    /**
     * Zero until the first onSizeChanged; buildPercentRects returns an empty list while either
     * size is zero, which avoids dividing by zero.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Side of the square delete zone at each rectangle's top-right corner, used both for drawing
     * it and for the hit tests on down and up; at density 2.0 it is 88 px.
     */
    private val deleteHitSize: Float = dpToPx(44f)
    /**
     * Also the glyph's text size, and a third of it nudges the glyph's baseline down so the X
     * looks centred in its square.
     */
    private val deleteIconSize: Float = dpToPx(18f)

    // Layout for the "Gotowe / Anuluj" button row. Recomputed in
    // onSizeChanged so it sits at the bottom of the view.
    private var btnDoneRect = RectF()
    private var btnCancelRect = RectF()
    private var btnBarRect = RectF()

    /**
     * Alpha 100 of 255 darkens the screen by about 39 percent, so the app beneath stays visible.
     */
    private val dimPaint = Paint().apply { color = Color.argb(100, 0, 0, 0) }
    private val rectFillPaint = Paint().apply { color = Color.argb(100, 255, 50, 50) }
    private val rectStrokePaint = Paint().apply {
        color = Color.argb(220, 255, 80, 80)
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(2.5f)
        isAntiAlias = true
    }
    /**
     * Yellow keeps the rectangle being dragged visually apart from the red finished ones.
     */
    private val currentRectFillPaint = Paint().apply { color = Color.argb(70, 255, 200, 50) }
    private val currentRectStrokePaint = Paint().apply {
        color = Color.argb(220, 255, 200, 50)
        style = Paint.Style.STROKE
        strokeWidth = dpToPx(2f)
        isAntiAlias = true
    }
    private val deleteBgPaint = Paint().apply {
        color = Color.argb(200, 200, 30, 30)
        isAntiAlias = true
    }
    private val deleteTextPaint = Paint().apply {
        color = Color.WHITE
        textSize = deleteIconSize
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        isAntiAlias = true
    }
    private val btnDonePaint = Paint().apply {
        color = Color.argb(240, 30, 180, 100)
        isAntiAlias = true
    }
    private val btnCancelPaint = Paint().apply {
        color = Color.argb(220, 60, 60, 60)
        isAntiAlias = true
    }
    private val btnBarBgPaint = Paint().apply {
        color = Color.argb(200, 10, 12, 30)
        isAntiAlias = true
    }
    private val btnTextPaint = Paint().apply {
        color = Color.WHITE
        textSize = dpToPx(14f)
        textAlign = Paint.Align.CENTER
        typeface = Typeface.DEFAULT_BOLD
        isAntiAlias = true
    }

    private val instructionPaint = Paint().apply {
        color = Color.argb(220, 240, 240, 240)
        textSize = dpToPx(14f)
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
    }
    private val instructionBgPaint = Paint().apply {
        color = Color.argb(180, 10, 12, 30)
        isAntiAlias = true
    }

    private val cornerRadius = dpToPx(12f)
    private val btnCornerRadius = dpToPx(22f)
    private val deleteCornerRadius = dpToPx(8f)

    /**
     * Scales by the display density, so 14 dp at density 3.0 gives 42 px.
     */
    private fun dpToPx(dp: Float): Float = dp * context.resources.displayMetrics.density

    // Rects are stored as screen-px until "Gotowe", then converted to
    // fractions of the view's width and height.
    private fun buildPercentRects(): List<OverlayRect> {
        // Example: a rectangle from (108, 480) to (540, 960) in a 1080 by 1920 view becomes x 0.1,
        // y 0.25, w 0.4, h 0.25.
        if (viewWidth == 0 || viewHeight == 0) return emptyList()
        return finishedRects.map { r ->
            OverlayRect(
                xPercent = r.left / viewWidth,
                yPercent = r.top / viewHeight,
                widthPercent = r.width() / viewWidth,
                heightPercent = r.height() / viewHeight
            )
        }
    }

    /**
     * Paints back to front: dim layer, finished rectangles with their delete corners, the
     * in-progress rectangle, the hint, and the button bar last so nothing covers the buttons.
     */
    override fun onDraw(canvas: Canvas) {
        // Translucent overlay so the user can still see the underlying app.
        canvas.drawRect(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), dimPaint)

        // Finished blocks.
        for (rect in finishedRects) {
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, rectFillPaint)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, rectStrokePaint)

            // Same geometry as the hit tests in onTouchEvent; changing it here alone would let the
            // drawn X and its tap zone drift apart.
            val delX = rect.right - deleteHitSize
            val delY = rect.top
            val delRect = RectF(delX, delY, rect.right, delY + deleteHitSize)
            canvas.drawRoundRect(delRect, deleteCornerRadius, deleteCornerRadius, deleteBgPaint)

            canvas.drawText(
                "✕",
                delX + deleteHitSize / 2f,
                delY + deleteHitSize / 2f + deleteIconSize / 3f,
                deleteTextPaint
            )
        }

        // In-progress rectangle.
        currentRect?.let { rect ->
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, currentRectFillPaint)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, currentRectStrokePaint)
        }

        // Hint instruction, shown while no rectangle exists or is being drawn.
        if (finishedRects.isEmpty() && currentRect == null) {
            val instruction = "Przeciagnij palcem aby zaznaczyc obszar"
            val textY = viewHeight / 2f
            val bounds = Rect()
            // The padded background is built from the measured text bounds, so it fits the string
            // at any text size.
            instructionPaint.getTextBounds(instruction, 0, instruction.length, bounds)
            val bgPad = dpToPx(16f)
            val bgPadV = dpToPx(10f)
            val bgRect = RectF(
                viewWidth / 2f - bounds.width() / 2f - bgPad,
                textY - bounds.height() / 2f - bgPadV,
                viewWidth / 2f + bounds.width() / 2f + bgPad,
                textY + bounds.height() / 2f + bgPadV
            )
            canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, instructionBgPaint)
            // Adding a third of the text height moves the baseline below the centre line, so the
            // glyphs sit roughly centred in the background.
            canvas.drawText(instruction, viewWidth / 2f, textY + bounds.height() / 3f, instructionPaint)
        }

        // Bottom button bar — always drawn on top.
        canvas.drawRect(btnBarRect, btnBarBgPaint)

        canvas.drawRoundRect(btnCancelRect, btnCornerRadius, btnCornerRadius, btnCancelPaint)
        canvas.drawText(
            "Anuluj",
            btnCancelRect.centerX(),
            btnCancelRect.centerY() + dpToPx(5f),
            btnTextPaint
        )

        canvas.drawRoundRect(btnDoneRect, btnCornerRadius, btnCornerRadius, btnDonePaint)
        // Shows how many rectangles a confirm would send, for example "Gotowe (3)" with three kept
        // rectangles.
        val doneLabel = "Gotowe (${finishedRects.size})"
        canvas.drawText(
            doneLabel,
            btnDoneRect.centerX(),
            btnDoneRect.centerY() + dpToPx(5f),
            btnTextPaint
        )
    }

    /**
     * Lays out two 140 dp buttons 16 dp apart, centred horizontally, in a bar 28 dp taller than
     * the 46 dp buttons, which leaves 14 dp above and below them.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        val btnWidth = dpToPx(140f)
        val btnHeight = dpToPx(46f)
        val barHeight = btnHeight + dpToPx(28f)
        val gap = dpToPx(16f)

        btnBarRect = RectF(0f, h - barHeight.toFloat(), w.toFloat(), h.toFloat())

        val totalWidth = btnWidth * 2 + gap
        // Example at density 1.0 in a 360 px wide view: the pair spans 296 px, so cancel starts at
        // x 32 and done spans 188 to 328.
        val startX = (w - totalWidth) / 2f
        // Top of the bar plus half the 28 dp slack centres the buttons vertically.
        val btnY = h - barHeight + (barHeight - btnHeight) / 2f

        btnCancelRect = RectF(startX, btnY, startX + btnWidth, btnY + btnHeight)
        btnDoneRect = RectF(
            startX + btnWidth + gap,
            btnY,
            startX + btnWidth * 2 + gap,
            btnY + btnHeight
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        // Other actions go to View's default handling.
        when (event.action) {
            // Returning true on every down, even ignored ones, keeps the move and up of the same
            // gesture coming here; the buttons and delete zones only act on up.
            MotionEvent.ACTION_DOWN -> {
                // Don't start a drawing gesture on the Gotowe / Anuluj buttons.
                if (btnDoneRect.contains(x, y) || btnCancelRect.contains(x, y)) return true
                // Don't start on a delete-X hot zone either.
                for (rect in finishedRects) {
                    val delX = rect.right - deleteHitSize
                    val delY = rect.top
                    // Inclusive edges, unlike RectF.contains, which leaves out the right and
                    // bottom edge, so a tap on the very corner still counts.
                    if (x >= delX && x <= rect.right && y >= delY && y <= delY + deleteHitSize) {
                        return true
                    }
                }
                // Ignore drags that would start inside the button bar.
                if (btnBarRect.contains(x, y)) return true
                // Starts as a zero-size rectangle at the touch point and grows only on moves.
                startPoint.set(x, y)
                currentRect = RectF(x, y, x, y)
                isDragging = true
                invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    // min and max order the corners, so dragging left or up from the start still
                    // gives a rectangle with left below right and top below bottom.
                    currentRect?.set(
                        minOf(startPoint.x, x),
                        minOf(startPoint.y, y),
                        maxOf(startPoint.x, x),
                        maxOf(startPoint.y, y)
                    )
                    invalidate()
                }
                return true
            }

            MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                currentRect = null
                invalidate()
                return true
            }

            // Buttons act on the up position alone, so a drag that ends on a button fires it and
            // drops the in-progress rectangle.
            MotionEvent.ACTION_UP -> {
                // Check Gotowe / Anuluj first.
                if (btnDoneRect.contains(x, y)) {
                    isDragging = false
                    currentRect = null
                    // buildPercentRects reads only finishedRects; the rectangle being dragged was
                    // cleared just above and is not sent.
                    onDone(buildPercentRects())
                    return true
                }
                if (btnCancelRect.contains(x, y)) {
                    isDragging = false
                    currentRect = null
                    onCancel()
                    return true
                }

                // Check delete X on existing rects.
                if (!isDragging || currentRect == null) {
                    // Reached only when no rectangle is being drawn, so a drag ending over a
                    // delete zone keeps its rectangle instead of deleting one.
                    val deleted = finishedRects.find { rect ->
                        val delX = rect.right - deleteHitSize
                        val delY = rect.top
                        x >= delX && x <= rect.right && y >= delY && y <= delY + deleteHitSize
                    }
                    if (deleted != null) {
                        // remove matches by RectF equality; with two identical rectangles the
                        // first one goes, the same one find returned.
                        finishedRects.remove(deleted)
                        invalidate()
                        return true
                    }
                }

                isDragging = false
                currentRect?.let { rect ->
                    // Min size guard so tiny accidental taps don't create paper-thin rects.
                    if (rect.width() > dpToPx(30f) && rect.height() > dpToPx(30f)) {
                        // Kept only if both sides exceed 30 dp, which is 90 px at density 3.0; the
                        // copy gives the list its own instance apart from currentRect.
                        finishedRects.add(RectF(rect))
                    }
                    currentRect = null
                    invalidate()
                }
                return true
            }
        }

        // Reached only for actions not handled above.
        return super.onTouchEvent(event)
    }
}

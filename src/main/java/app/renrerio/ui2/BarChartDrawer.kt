/*
 * Draw lambda for a bar chart of integer values. The canvas width is split into equal slots, and
 * each slot holds a centred rounded bar. A bar's height scales with value/maxValue and with a
 * per-bar share of the animation progress, so the bars grow one after another. Zero values use
 * barColor. Other values use highlightColor, at full alpha for the index equal to g() on barStyle
 * cast to f0_2 and at half alpha for every other bar.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.runtime.MutableIntState

class BarChartDrawer(
    private val values: List<Int>,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val maxValue: Int,
    private val barColor: Color,
    private val highlightColor: Color,
    private val barStyle: MutableIntState
) : (DrawScope) -> Unit {
    override fun invoke(invoke: DrawScope) {
        val width = invoke
            .size
            .width
        // With an empty values list the loop never runs, so the infinite slot width that results
        // is never used.
        val slotWidth = width / values.size
        // Each bar takes 52% of its slot. For example, a 300 px canvas with 7 values gives slots
        // of about 42.9 px and bars of about 22.3 px.
        val barWidth = slotWidth * 0.52f
        val drawScope = invoke
        for (values in values.withIndex()) {
            val barIndex = values.index
            val value = values.value
            // Each bar starts growing a little after the one before it.
            val fraction =
                (progress.value * 1.6f - barIndex * 0.1f).coerceIn(0f, 1f)
            // The fraction for bar k reaches 1 once progress equals (1 + 0.1k)/1.6, so bars 0 to 6
            // are fully grown by progress 1. At progress 0.5, bar 0 is at 0.8 and bar 3 at 0.5.
            // Height is the canvas height times value/maxValue times that fraction. Because the
            // Float height is multiplied first, the division stays in Float. The result is floored
            // at 45% of the bar width, so zero-valued and still-growing bars still show as a short
            // pill.
            val height =
                maxOf(
                    drawScope
                        .size
                        .height * value / maxValue *
                        fraction,
                    barWidth * 0.45f
                )
            // Centres the bar within its slot. With a 42.9 px slot and a 22.3 px bar, the left
            // edge is 42.9·i + 10.3.
            val left = slotWidth * barIndex + (slotWidth - barWidth) / 2
            val color =
                if (value == 0) {
                    barColor
                } else {
                    val latestIndex =
                        barStyle.intValue
                    if (barIndex == latestIndex) {
                        highlightColor
                    } else {
                        highlightColor.copy(alpha = 0.5f)
                    }
                }
            // Bars stand on the bottom edge, so the top is the canvas height minus the bar height.
            val topLeft =
                Offset(
                    left,
                    drawScope
                        .size
                        .height -
                        height
                )
            // A radius of barWidth/2.6 is less than half the width, so the ends are rounded but
            // not full semicircles.
            drawScope.drawRoundRect(
                color = color,
                topLeft = topLeft,
                size = Size(barWidth, height),
                cornerRadius = CornerRadius(barWidth / 2.6f, barWidth / 2.6f)
            )
        }
    }
}

/*
 * Paints one pill-shaped marker whose horizontal position follows a numeric progress value, so a
 * fractional value such as 1.5 places it midway between cells 1 and 2.
 */
package app.nav

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Draws a rounded highlight in a row of [dotCount] equal cells, centred on the cell given by
 * [progressState]; nothing is drawn while [activeIndex] is negative.
 */
class ProgressDotsDrawer(
    val activeIndex: Int,
    val dotCount: Int,
    val dotColor: Long,
    val progressState: State<*>,
) : (Any) -> Any {

    override fun invoke(
        `$this$drawBehind`: Any,
    ): Any {
        val scope = `$this$drawBehind` as DrawScope
        if (activeIndex >= 0) {
            val cellWidth = scope.size.width / dotCount
            val barW = scope.run { 58.dp.toPx() }
            val barH = scope.run { 32.dp.toPx() }
            // The left edge is the cell centre minus half the bar width. With cellWidth 100 and
            // progress 2, the centre is (2 + 0.5) × 100 = 250.
            val topLeft = Offset(
                ((progressState.value as Number).toFloat() + 0.5f) * cellWidth - barW / 2f,
                scope.run { 7.5.dp.toPx() },
            )
            val size = Size(barW, barH)
            val radius = barH / 2f
            val cornerRadius = CornerRadius(radius, radius)
            scope.drawRoundRect(Color(dotColor.toULong()), topLeft, size, cornerRadius)
        }
        return Unit
    }
}

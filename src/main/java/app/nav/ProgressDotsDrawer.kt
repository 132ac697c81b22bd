/*
 * Paints one pill-shaped marker whose horizontal position follows a numeric progress value, so a
 * fractional value such as 1.5 places it midway between cells 1 and 2.
 */
package app.nav

import N4.G_2
import P.V0_2
import k0.d_2

/**
 * Draws a rounded highlight in a row of [dotCount] equal cells, centred on the cell given by
 * [progressState]; nothing is drawn while [activeIndex] is negative.
 */
class ProgressDotsDrawer(
    val activeIndex: Int,
    val dotCount: Int,
    val dotColor: Long,
    val progressState: V0_2,
) : H4.k_2 {

    override fun invoke(
        `$this$drawBehind`: Any,
    ): Any {
        val scope = `$this$drawBehind` as d_2
        if (activeIndex >= 0) {
            val cellWidth = h0.f_2.d(scope.e()) / dotCount
            val barW = scope.C(58f)
            val barH = scope.C(32f)
            // The left edge is the cell centre minus half the bar width. With cellWidth 100 and
            // progress 2, the centre is (2 + 0.5) × 100 = 250.
            val topLeft = G_2.d(
                ((progressState.value as Number).toFloat() + 0.5f) * cellWidth - barW / 2f,
                scope.C(7.5f),
            )
            val size = a.a_2.c(barW, barH)
            val radius = barH / 2f
            val cornerRadius = J3.g_2.c(radius, radius)
            d_2.y(scope, dotColor, topLeft, size, cornerRadius, null, 240)
        }
        return s4.t_2.a
    }
}

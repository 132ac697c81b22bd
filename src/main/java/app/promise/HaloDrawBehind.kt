/*
 * Builds a drawBehind lambda that paints a rounded background and an optional 1dp outline. A
 * translucent background is laid over the theme backdrop, so the result is the same whatever is
 * drawn beneath the element. The lambda runs on every draw pass, so sizes and the palette are read
 * again each time.
 */
package app.promise

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.AppPalette

/**
 * Для Modifier.drawBehind: скруглённый фон радиуса radiusDp. Под полупрозрачный фон
 * сначала подкладывается цвет темы. Если ringColor не прозрачен, поверх рисуется
 * рамка толщиной 1dp.
 */
internal fun HaloDrawBehind(
    radiusDp: Dp, backgroundColor: Color, ringColor: Color
): (DrawScope.() -> Unit) = {
    val radiusPx = radiusDp.toPx()
    val cornerRadius = CornerRadius(radiusPx, radiusPx)
    val strokePx = 1.dp.toPx()
    if (backgroundColor.alpha < 1f) {
        drawRoundRect(AppPalette.current().backdrop, size = size, cornerRadius = cornerRadius)
    }
    drawRoundRect(backgroundColor, size = size, cornerRadius = cornerRadius)

    // Рамка.
    if (ringColor.alpha > 0f) {
        // A stroke is centred on its path. Insetting by half the stroke and shrinking the size by
        // a whole stroke keeps the outline inside the bounds. For example, at 2px per dp a 12dp
        // radius gives 24px and the stroke is 2px, so the ring starts at 1px with a corner radius
        // of 23px.
        val halfStroke = strokePx / 2
        val ringRadius = radiusDp.toPx() - halfStroke
        drawRoundRect(
            ringColor,
            topLeft = Offset(halfStroke, halfStroke),
            size = Size(size.width - strokePx, size.height - strokePx),
            cornerRadius = CornerRadius(ringRadius, ringRadius),
            style = Stroke(strokePx),
        )
    }
}

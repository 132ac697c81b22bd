/*
 * Draw lambda for a circular progress ring. It always draws a full circle in the given colour as a
 * track, then, only when progress is positive, a round-capped arc over it. The arc starts at the
 * top and sweeps progress × 360°. The clockwise flag only picks the arc colour from LimitDialogs
 * (success when true, warning when false), and the sweep is always positive.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

class RingDrawer(
    private val color: Color,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val clockwise: Boolean
) : (DrawScope) -> Unit {
    override fun invoke(invoke: DrawScope) {
        val width = with(invoke) { 4.dp.toPx() }
        // Insetting by half the stroke width keeps the whole stroke inside the canvas. For
        // example, a 4 dp stroke at density 2.75 is 11 px wide, so the arc box starts at 5.5 px
        // and is 11 px smaller in each dimension.
        val pad = width / 2
        val topLeft = Offset(pad, pad)
        val size =
            Size(
                invoke
                    .size
                    .width - width,
                invoke
                    .size
                    .height - width
            )
        val drawScope = invoke
        invoke.drawArc(
            color = color,
            startAngle = 0f,
            sweepAngle = 360f,
            useCenter = false,
            topLeft = topLeft,
            size = size,
            style = Stroke(width = width)
        )
        if (progress.value > 0f) {
            drawScope.drawArc(
                color =
                    if (clockwise) {
                        app.theme.AppTheme.colors().success
                    } else {
                        app.theme.AppTheme.colors().warning
                    },
                startAngle = -90f,
                sweepAngle = progress.value * 360f,
                useCenter = false,
                topLeft = topLeft,
                size = size,
                style = Stroke(width = width, cap = StrokeCap.Round)
            )
        }
    }
}

/*
 * Paints a horizontal progress bar in one of two styles chosen by mode. The first constructor
 * fixes mode 2 and stores a State<Float>; the second stores an Animatable<Float> with a
 * caller-given mode. invoke casts progress to the type its branch expects. The second constructor
 * therefore has to be given mode 0 or 1, since any other mode reaches the State cast.
 */
package app.focus

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

internal class ProgressRingDrawer : (DrawScope) -> Unit {
    private val mode: Int
    private val trackColor: Long
    private val progressColor: Long
    private val progress: Any

    constructor(trackColor: Long, progressColor: Long, progress: State<Float>) {
        mode = 2
        this.trackColor = trackColor
        this.progressColor = progressColor
        this.progress = progress
    }

    constructor(trackColor: Long, progress: Animatable<Float, AnimationVector1D>, progressColor: Long, mode: Int) {
        this.mode = mode
        this.trackColor = trackColor
        this.progress = progress
        this.progressColor = progressColor
    }

    override fun invoke(scope: DrawScope) {
        when (mode) {
            // Modes 0 and 1: full-height bar over a rounded track.
            0, 1 -> {
                val radius = scope.size.height / 2
                val cornerRadius = CornerRadius(radius, radius)
                scope.drawRoundRect(Color(trackColor.toULong()), cornerRadius = cornerRadius)
                val width = scope.size.width
                val filled = ((progress as Animatable<*, *>).value as Number).toFloat() * width
                // Fill under 0.5 px draws nothing; otherwise the bar is at least as wide as it is
                // tall. Example: width 200, height 20 and progress 0.05 give 10, which is widened
                // to 20. Progress 0.002 gives 0.4, so no bar is drawn.
                if (filled > 0.5f) {
                    val filledSize = Size(maxOf(filled, scope.size.height), scope.size.height)
                    scope.drawRoundRect(Color(progressColor.toULong()), size = filledSize, cornerRadius = cornerRadius)
                }
            }
            // Inset bar with a shine once it is wide enough.
            else -> {
                val height = scope.size.height
                val two = 2f
                val radius = height / two
                val cornerRadius = CornerRadius(radius, radius)
                scope.drawRoundRect(Color(trackColor.toULong()), cornerRadius = cornerRadius)
                val padding = with(scope) { 4.dp.toPx() }
                // padding comes off both sides: if scope.C(4f) is 4 and the area is 208 by 28, the
                // inner bar space is 200 by 20.
                val innerHeight = scope.size.height - padding * two
                val innerWidth = scope.size.width - padding * two
                val filled = ((progress as State<*>).value as Number).toFloat() * innerWidth
                if (filled > 0.5f) {
                    val barWidth = maxOf(filled, innerHeight)
                    val topLeft = Offset(padding, padding)
                    val barSize = Size(barWidth, innerHeight)
                    val barRadius = innerHeight / two
                    scope.drawRoundRect(Color(progressColor.toULong()), topLeft, barSize, CornerRadius(barRadius, barRadius))
                    // The shine needs a bar longer than 1.4 times its height, so past 28 when
                    // innerHeight is 20. At barWidth 100 the shine is 80 long and 4.8 tall, with
                    // corner radius 2.4.
                    if (barWidth > 1.4f * innerHeight) {
                        val shineColor = Color.White.copy(alpha = 0.38f)
                        val shineOffset = Offset(0.5f * innerHeight + padding, innerHeight * 0.2f + padding)
                        val shineSize = Size(barWidth - innerHeight, 0.24f * innerHeight)
                        val shineRadius = innerHeight * 0.12f
                        scope.drawRoundRect(shineColor, shineOffset, shineSize, CornerRadius(shineRadius, shineRadius))
                    }
                }
            }
        }
    }
}

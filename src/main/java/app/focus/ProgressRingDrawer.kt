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

internal class ProgressRingDrawer : (k0.d_2) -> Unit {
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

    override fun invoke(scope: k0.d_2) {
        when (mode) {
            // Modes 0 and 1: full-height bar over a rounded track.
            0, 1 -> {
                val radius = h0.f_2.b(scope.e()) / 2
                val cornerRadius = J3.g_2.c(radius, radius)
                k0.d_2.y(scope, trackColor, 0L, 0L, cornerRadius, null, 246)
                val width = h0.f_2.d(scope.e())
                val filled = ((progress as Animatable<*, *>).value as Number).toFloat() * width
                // Fill under 0.5 px draws nothing; otherwise the bar is at least as wide as it is
                // tall. Example: width 200, height 20 and progress 0.05 give 10, which is widened
                // to 20. Progress 0.002 gives 0.4, so no bar is drawn.
                if (filled > 0.5f) {
                    val filledSize = a.a_2.c(maxOf(filled, h0.f_2.b(scope.e())), h0.f_2.b(scope.e()))
                    k0.d_2.y(scope, progressColor, 0L, filledSize, cornerRadius, null, 242)
                }
            }
            // Inset bar with a shine once it is wide enough.
            else -> {
                val height = h0.f_2.b(scope.e())
                val two = 2f
                val radius = height / two
                val cornerRadius = J3.g_2.c(radius, radius)
                k0.d_2.y(scope, trackColor, 0L, 0L, cornerRadius, null, 246)
                val padding = scope.C(4f)
                // padding comes off both sides: if scope.C(4f) is 4 and the area is 208 by 28, the
                // inner bar space is 200 by 20.
                val innerHeight = h0.f_2.b(scope.e()) - padding * two
                val innerWidth = h0.f_2.d(scope.e()) - padding * two
                val filled = ((progress as State<*>).value as Number).toFloat() * innerWidth
                if (filled > 0.5f) {
                    val barWidth = maxOf(filled, innerHeight)
                    val topLeft = N4.G_2.d(padding, padding)
                    val barSize = a.a_2.c(barWidth, innerHeight)
                    val barRadius = innerHeight / two
                    k0.d_2.y(scope, progressColor, topLeft, barSize, J3.g_2.c(barRadius, barRadius), null, 240)
                    // The shine needs a bar longer than 1.4 times its height, so past 28 when
                    // innerHeight is 20. At barWidth 100 the shine is 80 long and 4.8 tall, with
                    // corner radius 2.4.
                    if (barWidth > 1.4f * innerHeight) {
                        val shineColor = i0.v_2.b(0.38f, i0.v_2.c)
                        val shineOffset = w2.i.a(innerHeight, 0.2f, padding, 0.5f * innerHeight + padding)
                        val shineSize = a.a_2.c(barWidth - innerHeight, 0.24f * innerHeight)
                        val shineRadius = innerHeight * 0.12f
                        k0.d_2.y(scope, shineColor, shineOffset, shineSize, J3.g_2.c(shineRadius, shineRadius), null, 240)
                    }
                }
            }
        }
    }
}

/*
 * Serves as a draw callback that moves the origin to the canvas centre, draws the goal mascot
 * sized to 92% of the smaller side, then moves it back.
 */
package app.mascot

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.settings.Goal
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

/** Draws a single mascot, optionally bobbing upward. */
internal class WaveDrawer(
    private val mirrored: Boolean,
    private val animation: State<Float>,
    private val shape: Goal,
    private val scale: Float
) : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        // The abs keeps the lift upward only, with two hops per unit of animation value peaking at
        // 10% of the height, e.g. 20 px on a 200 px tall canvas.
        val offset = if (mirrored) {
            -abs(sin(animation.value * 2f * PI.toFloat())) * canvas.size.height * 0.10f
        } else 0f
        val matrix = canvas.drawContext.transform
        val dx = canvas.size.width / 2f
        val dy = canvas.size.height / 2f + offset
        matrix.translate(dx, dy)
        try {
            MascotRenderer.drawGoalMascot(
                canvas,
                shape,
                0.92f * canvas.size.minDimension,
                scale,
                animation.value,
                0f,
            )
        } finally {
            // Done in finally so the translation never carries over into later drawing, even when
            // drawing throws.
            matrix.translate(-dx, -dy)
        }
    }
}

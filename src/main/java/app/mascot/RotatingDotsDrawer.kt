/*
 * Serves as a draw callback that shifts the canvas transform, draws the mascot in a palette colour
 * through MascotRenderer, then undoes the shift.
 */
package app.mascot

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.settings.FocusPrefs
import kotlin.math.PI
import kotlin.math.sin

/**
 * Draws the mascot centred horizontally, bobbing up and down with the animation.
 */
internal class RotatingDotsDrawer(
    private val animation: State<Float>,
    private val outlined: Boolean,
    private val style: Int,
    private val delay: Long,
    private val strong: Boolean
) : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        // Works in units of one hundredth of the height; radius shifts a 100-unit-wide area to
        // mid-width, e.g. width 400, height 200 gives scale 2 and shift 400/2 - 100 = 100.
        val scale = canvas.size.height / 100f
        val radius = canvas.size.width / 2f - 50f * scale
        // Two full sine cycles per unit of animation value, swinging 1.2 units up and down.
        val bob = sin(animation.value * 2f * PI.toFloat() * 2) * 1.2f * scale
        val matrix = canvas.drawContext.transform
        matrix.translate(radius, bob)
        try {
            // The style is clamped to 0..3, so any other value picks the first or fourth palette
            // colour.
            val color = Color(FocusPrefs.colorPalette[style.coerceIn(0, 3)])
            MascotRenderer.drawMascot(
                canvas,
                scale,
                outlined,
                color,
                delay,
                if (strong) 0.9f else 0.55f,
                animation.value,
                0f,
                1,
                emptyList(),
                false,
            )
        } finally {
            // Done in finally so the shift is undone even when drawing throws.
            matrix.translate(-radius, -bob)
        }
    }
}

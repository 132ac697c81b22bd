/*
 * Serves as a draw callback for a user profile: it shifts the canvas to mid-width and lifts it,
 * scales around a fixed point, draws the mascot, then undoes the scale and shift in nested finally
 * blocks, inner first.
 */
package app.mascot

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.settings.FocusPrefs
import app.settings.Goal
import app.settings.UserProfile

/**
 * Draws the mascot lifted by [amplitude] and scaled up around a fixed pivot,
 * the zoom growing with the amplitude.
 */
internal class ZoomedWaveDrawer(
    private val amplitude: Float,
    private val config: UserProfile?,
    private val style: Int,
    private val animation: State<Float>
) : Function1<DrawScope, Unit> {
    override fun invoke(canvas: DrawScope) {
        val scale = canvas.size.height / 100f
        // As in the other drawers, a 100-unit-wide area lands mid-width, e.g. width 400, height
        // 200 gives scale 2 and shift 100.
        val unitX = canvas.size.width / 2f - 50f * scale
        // Negative y moves up, so amplitude 4 on a 200 px tall canvas lifts by 4 × 2.5 × 2 = 20
        // px.
        val unitAt = -amplitude * 2.5f * scale
        val matrix = canvas.drawContext.transform
        matrix.translate(unitX, unitAt)
        try {
            // Amplitude 4 gives zoom 1.14; the pivot at (50, 88) units stays fixed while
            // everything else grows away from it.
            val zoom = 1f + amplitude * 0.035f
            val pivot = Offset(50f * scale, 88f * scale)
            val transform = canvas.drawContext
            // The save and restore pair removes the scale, and the saved size is put back
            // alongside it.
            val savedSize = transform.size
            transform.canvas.save()
            try {
                transform.transform.scale(zoom, zoom, pivot)
                // With no profile the mascot is drawn without an outline.
                val afterPadding = config?.outlined ?: false
                // Clamping keeps the palette index in 0..3 for any style value.
                val surfaceColor = Color(FocusPrefs.colorPalette[style.coerceIn(0, 3)])
                // Falls back to the fitness goal when there is no profile or it has no goals.
                val clockPrefs = config?.goals?.firstOrNull() ?: Goal.FITNESS
                val byte22 = MascotRenderer.goalColor(clockPrefs)
                MascotRenderer.drawMascot(
                    canvas,
                    scale,
                    afterPadding,
                    surfaceColor,
                    byte22,
                    0.5f,
                    animation.value,
                    0f,
                    1,
                    emptyList(),
                    true,
                )
            } finally {
                transform.canvas.restore()
                transform.size = savedSize
            }
        } finally {
            // Undone last, after the inner restore, so the canvas leaves exactly as it came in.
            matrix.translate(-unitX, -unitAt)
        }
    }
}

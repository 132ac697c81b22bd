/*
 * Paints a background behind a composable and picks the drawing body by kind. The state is read
 * inside the draw call, so when it changes the background repaints without the lambda being
 * rebuilt.
 */
package app.renrerio.ui

import androidx.compose.runtime.FloatState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/**
 * Single lambda class covering the `.drawBehind { … }` bodies selected by [kind]:
 *
 * 0 — rect filled with a state-tinted color while [timeout] is positive,
 *     otherwise with a fixed fallback color.
 * 1 — pulsing circle whose alpha and radius follow the state.
 * 2 — bar filled to the state's fraction of the width (only when above zero).
 *
 * In kinds 1 and 2 [timeout] holds the raw value of the drawing color.
 */
class DrawBehindAction(
    private val timeout: Long,
    private val progressState: State<Float>,
    private val kind: Int,  // 0 = ThemeSurface, 1 = PulseBreath, 2 = UsageProgressBar
) : Function1<DrawScope, Unit> {

    /**
     * This form always builds kind 0.
     */
    constructor(progressState: State<Float>, timeout: Long) : this(timeout, progressState, 0)

    override fun invoke(p1: DrawScope) {
        when (kind) {
            0 -> {
                val _ts = app.theme.AppTheme.colors().surface
                // Alpha runs from 0.12 at state 0 to 1.0 at state 1, so state 0.5 gives 0.44 +
                // 0.12 = 0.56.
                val themeSurface = _ts.copy(alpha = progressState.value * 0.88f + 0.12f)
                p1.drawRect(color = if (timeout > 0L) themeSurface else Color.Transparent)
            }
            1 -> {
                // The bits of timeout become the color, and alpha spans 0.06 to 0.14 as the state
                // goes from 0 to 1.
                val pulseColor = Color(timeout.toULong()).copy(alpha = progressState.value * 0.08f + 0.06f)
                val radiusFactor = progressState.value * 4f + 30f
                // The radius is 30 to 34 dp scaled by density, so state 0.5 at density 2 gives 32
                // × 2 = 64 px.
                p1.drawCircle(
                    color = pulseColor,
                    radius = p1.density * radiusFactor,
                )
            }
            else -> {
                val h = progressState as FloatState
                // Nothing is drawn at zero or below; state 0.25 on a 400 px width fills 100 px
                // from the left edge.
                if (h.floatValue > 0f) {
                    val width = p1.size.width
                    p1.drawRect(
                        Color(timeout.toULong()),
                        size = Size(h.floatValue * width, p1.size.height)
                    )
                }
            }
        }
    }
}

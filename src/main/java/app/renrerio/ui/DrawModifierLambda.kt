/*
 * Three draw callbacks driven by a value read from pulseState, with kind choosing between a
 * translucent circle, a scale about the bottom centre, or a fading radial glow. When enabled is
 * false, every branch does nothing.
 */
package app.renrerio.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.AppTheme

class DrawModifierLambda(
    val enabled: Boolean,
    val pulseState: Any,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(a: Any?) {
        when (kind) {
            0 -> {
                val drawScope = a as DrawScope
                if (enabled) {
                    val pulse = pulseState as androidx.compose.runtime.State<*>
                    // Alpha is the pulse value times 0.2, so 1.0 gives 0.2; the radius is half the
                    // smaller side, so a 40 by 60 area gets a centred circle of radius 20.
                    drawScope.drawCircle(
                        color = AppTheme.colors().primary.copy(
                            alpha = (pulse.value as Number).toFloat() * 0.2f,
                        ),
                        radius = drawScope.size.minDimension / 2,
                    )
                }
            }

            1 -> {
                val graphicsLayerScope = a as GraphicsLayerScope
                if (enabled) {
                    val pulse = pulseState as androidx.compose.runtime.State<*>
                    graphicsLayerScope.scaleX = (pulse.value as Number).toFloat()
                    graphicsLayerScope.scaleY = (pulse.value as Number).toFloat()
                    // Pivot at the bottom centre, so scaling grows and shrinks the content upward
                    // from its base.
                    graphicsLayerScope.transformOrigin = TransformOrigin(0.5f, 1.0f)
                }
            }

            else -> {
                val drawScope = a as DrawScope
                // The value is clamped to 0..1 before scaling by 0.26, so 0.5 gives alpha 0.13 and
                // anything above 1 caps at 0.26; radius 0.55 of the longer side, e.g. 55 on a 100
                // by 100 area, reaches just past the edges.
                if (enabled) {
                    // Radial glow fading out from the centre
                    drawScope.drawCircle(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                AppTheme.colors().highlight.copy(
                                    alpha = ((pulseState as androidx.compose.animation.core.Animatable<*, *>).value as Number).toFloat()
                                        .coerceIn(0.0f, 1.0f) * 0.26f,
                                ),
                                Color.Transparent,
                            ),
                            center = drawScope.center,
                            radius = drawScope.size.maxDimension * 0.55f,
                        ),
                        radius = drawScope.size.maxDimension * 0.55f,
                    )
                }
            }
        }
    }
}

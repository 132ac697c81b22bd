/*
 * Draws one frame of a particle burst whose timeline is progress, running from 0 to 1, and draws
 * nothing once it reaches 1. Each particle flies out along its angle, is pulled down by a
 * quadratic term, spins, and fades near the end.
 */
package app.mascot

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.rotate
import kotlin.math.cos
import kotlin.math.sin

/** Particle burst effect drawer. */
class ParticleDrawer(
    val progress: Animatable<Float, AnimationVector1D>,
    val center: Offset,
    val particles: List<Particle>
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val value = progress.value
        if (value >= 1f) return
        val width = scope.size.width
        val centerX = center.x * width
        val height = scope.size.height
        // center is a fraction of the canvas, so (0.5, 0.5) starts the burst in the middle.
        val startPoint = Offset(centerX, center.y * height)
        val spread = scope.size.height * 0.75f
        particles.forEach { particle ->
            val x = cos(particle.angle) * particle.distance * spread * value + startPoint.x
            // particles fall as the burst progresses
            val y = 1.1f * spread * value * value +
                (sin(particle.angle) * particle.distance * spread * value + startPoint.y)
            // Alpha stays 1 until 0.7 and then drops linearly: 0.85 gives 0.5.
            val alpha = 1f - ((value - 0.7f) / 0.3f).coerceIn(0f, 1f)
            val rotation = particle.spin * value
            scope.rotate(rotation, Offset(x, y)) {
                // Particle sizes are scaled by density, and the oval is centered on its point.
                drawOval(
                    color = particle.color.copy(alpha = alpha),
                    topLeft = Offset(
                        x - density * particle.width / 2f,
                        y - density * particle.height / 2f
                    ),
                    size = Size(particle.width * density, particle.height * density)
                )
            }
        }
    }
}

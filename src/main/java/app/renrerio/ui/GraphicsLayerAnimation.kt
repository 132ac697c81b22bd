/*
 * Maps an animatable's progress onto graphics-layer properties, and the variant picks which
 * properties move. The class has the graphicsLayer block's function type, so progress.value is
 * read each time the layer is updated. In every variant, progress 1 is the resting pose.
 */
package app.renrerio.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope

// Applies one of several enter animations driven by the animatable's current value.
class GraphicsLayerAnimation(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val variant: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (this.variant) {
            0 -> {
                // Alpha is clamped to 0..1, while the translation uses the raw progress.
                scope.alpha = progress.value.coerceIn(0.0f, 1.0f)
                val remaining = 1.0f - progress.value
                // The offset is 14 dp converted to pixels, times the remaining progress: at 0.5 it
                // is 7 dp.
                scope.translationX = scope.density * 14 * remaining
            }
            1 -> {
                scope.scaleX = progress.value
                scope.scaleY = progress.value
            }
            2 -> {
                scope.scaleX = progress.value
                scope.scaleY = progress.value
            }
            3 -> {
                // Turns once over the animation and ends in its starting orientation.
                scope.rotationZ = progress.value * 360.0f
            }
            4 -> {
                scope.alpha = progress.value.coerceIn(0.0f, 1.0f)
                val remaining = 1.0f - progress.value
                scope.translationY = scope.density * 24 * remaining
            }
            5 -> {
                // Scale rises from 0.6 to 1; at progress 0.5 it is 0.8.
                val scale = progress.value * 0.4f + 0.6f
                scope.scaleX = scale
                scope.scaleY = scale
            }
            6 -> {
                val scale = progress.value * 0.5f + 0.5f
                scope.scaleX = scale
                scope.scaleY = scale
                scope.alpha = progress.value.coerceIn(0.0f, 1.0f)
            }
            7 -> {
                val now = progress.value
                scope.alpha = now.coerceIn(0.0f, 1.0f)
                // Scale changes only from 0.94 to 1, paired with a 48 dp slide in from the right.
                val scale = 0.06f * now + 0.94f
                scope.scaleX = scale
                scope.scaleY = scale
                scope.translationX = scope.density * 48 * (1.0f - now)
            }
            else -> {
                // Same scale-from-zero as variants 1 and 2.
                scope.scaleX = progress.value
                scope.scaleY = progress.value
            }
        }
    }
}

/*
 * Graphics-layer lambda that scales content uniformly by an animated progress value, optionally
 * multiplied by a number read from pulseState.d.
 */
package app.renrerio.ui2

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.runtime.State

class GraphicsLayerBlock(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val animated: Boolean,
    private val pulseState: State<*>
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(invoke: GraphicsLayerScope) {
        // When animated is false the pulse factor is ignored. For example, progress 0.8 with a
        // pulse value of 1.1 gives a scale of 0.88.
        val scale = progress.value * (if (animated) (pulseState.value as Number).toFloat() else 1f)
        invoke.scaleX = scale
        invoke.scaleY = scale
        // Pivot (0.5, 1) keeps the bottom edge fixed, so the content grows upward.
        invoke.transformOrigin = TransformOrigin(0.5f, 1f)
    }
}

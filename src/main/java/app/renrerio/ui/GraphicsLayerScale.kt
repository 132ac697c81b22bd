/*
 * Applies factor to one layer property picked by mode.
 */
package app.renrerio.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerScale(private val factor: Float, private val mode: Int) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(layer: GraphicsLayerScope) {
        when (mode) {
            // Factor 0 offsets the layer 14 dp down; factor 14 gives no offset.
            0 -> layer.translationY = (14f - factor) * layer.density
            1 -> layer.alpha = factor
            else -> layer.translationX = factor * layer.density
        }
    }
}

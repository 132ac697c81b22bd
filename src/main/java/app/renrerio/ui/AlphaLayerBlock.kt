/*
 * Applies a fixed opacity to a graphics layer, computed from the two values captured at
 * construction.
 */
package app.renrerio.ui

import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Pojedyncza lambda klasa dla `.graphicsLayer { … }`: przyciemnia element do połowy,
 * gdy `index` jest nieujemny, a element nie jest włączony.
 */
class AlphaLayerBlock(
    private val index: Int,
    private val enabled: Boolean,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(p1: GraphicsLayerScope) {
        // Index -1 keeps full opacity even when the element is disabled.
        val alphaValue = if (index >= 0 && !enabled) 0.5f else 1f
        p1.alpha = alphaValue
    }
}

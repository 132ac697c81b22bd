/*
 * Reads a state value as a float and, depending on kind, passes it to both h and i on the layer
 * scope, or to g or a alone.
 */
package app.nav

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

/** Lambdy graphicsLayer: skala (h/i) albo pojedyncza właściwość warstwy z wartości stanu. */
class GraphicsLayerLambda(val offsetState: State<*>, val kind: Int) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(it: GraphicsLayerScope) {
        val f = (offsetState.value as Number).toFloat()
        when (kind) {
            0, 1, 2, 3, 5 -> { it.scaleX = f; it.scaleY = f }
            4 -> it.rotationZ = f
            else -> it.alpha = f
        }
    }
}

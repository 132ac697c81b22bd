/*
 * Reads a state value as a float and, depending on kind, passes it to both h and i on the layer
 * scope, or to g or a alone.
 */
package app.nav

import P.V0_2
import i0.S_2

/** Lambdy graphicsLayer: skala (h/i) albo pojedyncza właściwość warstwy z wartości stanu. */
class GraphicsLayerLambda(val offsetState: V0_2<*>, val kind: Int) : Function1<S_2, Unit> {
    override fun invoke(it: S_2) {
        val f = (offsetState.value as Number).toFloat()
        when (kind) {
            0, 1, 2, 3, 5 -> { it.h(f); it.i(f) }
            4 -> it.g(f)
            else -> it.a(f)
        }
    }
}

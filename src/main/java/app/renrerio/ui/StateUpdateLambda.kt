/*
 * Writes an incoming value into a MutableIntState, with kind choosing the conversion; kind 6
 * instead reads the state to show or hide a graphics layer.
 */
package app.renrerio.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.math.roundToInt

class StateUpdateLambda(
    val counter: MutableIntState,
    val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (kind) {
            0,
            1,
            5,
            7,
            -> (counter as MutableIntState).intValue = value as Int

            // Rounds, then clamps, e.g. 0.4 stores 1 and 250.7 stores 240.
            2 -> (counter as MutableIntState).intValue = (value as Float).roundToInt().coerceIn(1, 240)

            3, 4 -> (counter as MutableIntState).intValue = (value as Float).roundToInt()

            // Any count above zero is fully opaque; zero or below hides the layer.
            6 -> (value as GraphicsLayerScope).alpha = if ((counter as MutableIntState).intValue > 0) {
                1f
            } else {
                0.0f
            }

            else -> (counter as MutableIntState).intValue = value as Int
        }
    }
}
